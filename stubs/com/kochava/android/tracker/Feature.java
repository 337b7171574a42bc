// Stand-in for Kochava's tracker: it records the events it is given instead of sending them.
package com.kochava.android.tracker;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Feature {
    public static boolean debug;
    public static boolean errorDebug;

    public final String appId;
    /** Each event as {name, value}, or {name, value, receipt} with a receipt. */
    public static final List<Object[]> events = new ArrayList<Object[]>();

    public Feature(Context context, String appId) {
        this.appId = appId;
    }

    public static void enableDebug(boolean enable) {
        debug = enable;
    }

    public static void setErrorDebug(boolean enable) {
        errorDebug = enable;
    }

    public void event(String name, String value) {
        events.add(new Object[] {name, value});
    }

    public void eventWithReceipt(String name, String value, Map<String, String> receipt) {
        events.add(new Object[] {name, value, receipt});
    }
}
