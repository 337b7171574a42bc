package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.ShareLinkContent;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Facebook SDK's share dialog: records each link it is asked to share. */
public class ShareDialog {
	public static final List<ShareLinkContent> shown = new ArrayList<ShareLinkContent>();

	public static void show(Activity activity, ShareLinkContent content) {
		shown.add(content);
	}
}
