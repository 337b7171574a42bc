package com.vellavik.commonsdk.platform.googlePlay;

/**
 * GooglePlay参数常量定义类
 */
public class Constants {
	/**
	 * These fields are not final, so other code can replace them at runtime. PAY_DEBUG is a
	 * string, not a boolean. The system properties pay.googleplay.url and pay.mol.url replace the
	 * two payment URLs.
	 */
	public static String GooglePay_RequestURL = System.getProperty("pay.googleplay.url", "https://pay1.example/pay/googleplay");
	public static String MOL_RequestURL = System.getProperty("pay.mol.url", "https://pay2.example/pay/mol");
	public static String SECRET_KEY = "";
	public static String APPLICATION_CODE = "";
	public static String PAY_DEBUG = "true";
	public static String KOCHAVA_APPID = "";
	public static String KOCHAVA_DEBUG = "";
}
