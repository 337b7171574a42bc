/*
 * A single test that brings one activity to the resumed state against the stub server and bound
 * billing, then prints what its screen shows. It prints one line per visible TextView, with the
 * view's class name, its text, and its hint when the text is empty.
 */
package com.vellavik.android.d61en;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;


/**
 * The host's part of starting a program: the stand-in server and the billing service, then the activity named by
 * -Dlaunch (default: the manifest's launcher) through create, start and resume; prints its texts.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void launch() throws Exception {
		Host.startServer();
		Host.bindBilling();
		String name = System.getProperty("launch");
		if (name == null || name.isEmpty()) {
			Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(RuntimeEnvironment.getApplication().getPackageName());
			// get(0) takes the first match, and throws when the package declares no launcher
			// activity.
			ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
					.queryIntentActivities(main, 0).get(0);
			name = info.activityInfo.name;
		}
		Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type).setup().get();
		ShadowLooper.idleMainLooper();
		System.out.println("== " + name);
		print(activity.getWindow().getDecorView());
	}

	private static void print(View view) {
		// An invisible or gone view hides its whole subtree, because the return also skips its
		// children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// The hint is printed only for an empty field, so an EditText with hint Name prints
			// "EditText: (Name)".
			CharSequence hint = text.getText().length() == 0 ? text.getHint() : null;
			System.out.println(view.getClass().getSimpleName() + ": " + text.getText() + (hint == null ? "" : "(" + hint + ")"));
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}
}
