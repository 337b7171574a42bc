/*
 * Signs MOL API payloads and checks their signatures. encode adds a nonce, signs, and builds form
 * data. verify recomputes sign over a payload without its signature field and compares the result.
 */
package com.jalbenex.payment.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signing of MOL API payloads: HMAC-SHA256 with the application's secret key over the fields
 * sorted by name ("name=value" joined by "&"), as lower-case hex in the field "signature".
 */
public final class SignUtils {

  /**
   * Not meant to be instantiated, since every member is static.
   */
  private SignUtils() {
  }

  /**
   * The payload with the nonce and its signature, as form data.
   */
  public static String encode(Map<String, String> payload, String nonce, String secretKey)
      throws UnsupportedEncodingException {
    Map<String, String> fields = new TreeMap<String, String>(payload);
    // The nonce is added before signing, so it is covered by the signature.
    fields.put("nonce", nonce);
    // The signature is computed before it is added, so it never signs itself.
    fields.put("signature", sign(fields, secretKey));
    StringBuilder form = new StringBuilder();
    for (Map.Entry<String, String> field : fields.entrySet()) {
      if (form.length() > 0) {
        form.append('&');
      }
      // Keys and values are URL-encoded here, but sign uses the raw values, so the server must
      // decode them before it checks the signature.
      form.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
          .append(URLEncoder.encode(field.getValue(), "UTF-8"));
    }
    return form.toString();
  }

  public static boolean verify(Map<String, String> payload, String secretKey, String signature) {
    // A null signature is rejected without computing anything.
    return signature != null && sign(payload, secretKey).equals(signature);
  }

  public static String sign(Map<String, String> payload, String secretKey) {
    StringBuilder data = new StringBuilder();
    // The TreeMap copy sorts fields by name, for example {b=2, a=1, nonce=n} is signed as
    // "a=1&b=2&nonce=n".
    for (Map.Entry<String, String> field : new TreeMap<String, String>(payload).entrySet()) {
      if (data.length() > 0) {
        data.append('&');
      }
      data.append(field.getKey()).append('=').append(field.getValue());
    }
    try {
      Mac mac = Mac.getInstance("HmacSHA256");
      mac.init(new SecretKeySpec(secretKey.getBytes("UTF-8"), "HmacSHA256"));
      StringBuilder hex = new StringBuilder();
      for (byte b : mac.doFinal(data.toString().getBytes("UTF-8"))) {
        // Formatter treats a negative byte as unsigned, so every byte gives two hex digits and 32
        // bytes give 64 characters.
        hex.append(String.format("%02x", b));
      }
      return hex.toString();
    } catch (GeneralSecurityException | UnsupportedEncodingException e) {
      throw new IllegalStateException(e);
    }
  }
}
