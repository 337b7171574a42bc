package com.facebook.appevents;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Facebook SDK's AppEventsLogger: records each activation it is given. */
public class AppEventsLogger {
	public static final List<Context> activated = new ArrayList<Context>();

	public static void activateApp(Context context) {
		activated.add(context);
	}
}
