package com.evvator.superfans;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: runs the app in Robolectric as a phone's launcher would, and prints the screen that
 * comes up. Run it with mvn -q test -Dtest=Start; the tests launch the app through it too.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	/**
	 * Launches the manifest's launcher activity on a device that reports the given OpenGL ES
	 * version. The app's static fields start as a fresh process has them.
	 */
	static Activity launch(int reqGlEsVersion) throws Exception {
		// Robolectric may reuse a class loader across tests, so statics from an earlier launch are
		// cleared here first.
		field(SuperFans.class, "api").set(null, null);
		field(SuperFans.class, "touched").set(null, false);
		field(VideoActivity.class, "vv_player").set(null, null);
		Context app = RuntimeEnvironment.getApplication();
		ConfigurationInfo info = new ConfigurationInfo();
		info.reqGlEsVersion = reqGlEsVersion;
		// 0x20000 means OpenGL ES 2.0: major version in the upper 16 bits, minor in the lower.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
		// Null when the manifest names no launcher activity, and then the next line throws.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).create();
		// An activity that finishes in onCreate is not started or resumed.
		return controller.get().isFinishing() ? controller.get() : controller.start().resume().visible().get();
	}

	static Field field(Class<?> owner, String name) throws Exception {
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	@Test
	public void start() throws Exception {
		Activity activity = launch(0x20000);
		System.out.println(activity.getClass().getSimpleName() + " came up:");
		print(activity.findViewById(R.id.container), "  ");
	}

	private static void print(View view, String indent) {
		// A view without an id makes getResourceEntryName throw, so every view under the container
		// needs one.
		System.out.println(indent + view.getClass().getSimpleName() + " #"
				+ view.getResources().getResourceEntryName(view.getId()) + (view.isShown() ? "" : " (hidden)"));
		// Children are printed depth-first, each level indented two more spaces.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
