package com.jalbenex.payment.util;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * JSON of the MOL API: the custom parameter sent with a payment and the fields of a reply.
 */
public final class JsonUtils {

  private JsonUtils() {
  }

  /**
   * The device and SDK facts every payment carries in its custom parameter.
   */
  public static JSONObject createBaseJson() {
    JSONObject json = new JSONObject();
    try {
      json.put("sdk", "paytogo");
      json.put("os", "android");
      json.put("osVersion", Build.VERSION.RELEASE);
      json.put("model", Build.MODEL);
    } catch (JSONException e) {
      PayLogger.log(JsonUtils.class.getSimpleName(), e.toString());
    }
    return json;
  }

  /**
   * The fields of a JSON object as strings; empty when the text is not a JSON object.
   */
  public static Map<String, String> toMap(String text) {
    Map<String, String> map = new HashMap<String, String>();
    try {
      JSONObject json = new JSONObject(String.valueOf(text));
      for (Iterator<String> keys = json.keys(); keys.hasNext();) {
        String key = keys.next();
        map.put(key, json.getString(key));
      }
    } catch (JSONException e) {
      PayLogger.log(JsonUtils.class.getSimpleName(), "not a JSON object: " + text);
    }
    return map;
  }
}
