package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.AppInviteContent;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Facebook SDK's app invite dialog: records each invite it is asked to show. */
public class AppInviteDialog {
	public static final List<AppInviteContent> shown = new ArrayList<AppInviteContent>();

	public static void show(Activity activity, AppInviteContent content) {
		shown.add(content);
	}
}
