package com.vellavik.android.d61en;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.android.vending.billing.StandInBillingService;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/**
 * The host's part for tests: the stand-in server, the Play Store's billing service bound as the
 * device binds it, and waiting for work that other threads hand back.
 */
public final class Host {

	public static void startServer() throws Exception {
		StubServer.start(Integer.getInteger("stub.port", 18765));
	}

	public static void bindBilling() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName("com.android.vending", StandInBillingService.class.getName()),
				new StandInBillingService(app));
	}

	/**
	 * The SDK keeps its objects for the life of the process; each test starts it afresh, as a new
	 * process would.
	 */
	public static void resetSdk() throws Exception {
		String[][] singletons = {
				{"com.vellavik.commonsdk.KZChannelProxy", "instance"},
				{"com.vellavik.commonsdk.utils.PlatformFactory", "instance"},
				{"com.vellavik.commonsdk.platform.KZUserManagerImpl", "instance"},
				{"com.vellavik.commonsdk.platform.googlePlay.GooglePlayPlatform", "instance"},
				{"com.zennobex.android.kzsdkjava.KZJAVAPlatform", "instance"},
				{"com.vellavik.commonsdk.Var", "user"}};
		for (String[] singleton : singletons) {
			java.lang.reflect.Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
			field.setAccessible(true);
			field.set(null, null);
		}
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	public static void await(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
	}
}
