package com.jalbenex.payment.model;

/**
 * The application's keys and the mode (test or live) of MOL's payment API.
 */
public final class MolConfig {

  // The property molpay.url replaces the API base of both modes.
  private static final String LIVE_URL = "https://api.molpay.example/";
  private static final String TEST_URL = "https://sandbox.molpay.example/";

  private static String secretKey;
  private static String applicationCode;
  private static boolean testMode = false;

  public MolConfig(String secretKey, String applicationCode) {
    MolConfig.secretKey = secretKey;
    MolConfig.applicationCode = applicationCode;
  }

  public static String getSecretKey() {
    return secretKey;
  }

  public static String getApplicationCode() {
    return applicationCode;
  }

  public static void setTestMode(boolean testMode) {
    MolConfig.testMode = testMode;
  }

  public static boolean isTestMode() {
    return testMode;
  }

  public static String getBaseUrl() {
    return System.getProperty("molpay.url", testMode ? TEST_URL : LIVE_URL);
  }
}
