package net.norlatec.pianoplay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start in its host: launches it as a device's launcher would and follows each activity
 * it starts, printing each screen. Run with: mvn test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
	@Test
	public void launch() throws Exception {
		ShadowLog.stream = System.out;
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The loop ends when a screen starts nothing, as getNextStartedActivity then gives null.
		while (intent != null) {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			System.out.println("Starting " + type.getSimpleName());
			// The intent is passed on so the started activity gets its action and extras.
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			WebView web = activity.findViewById(R.id.webview);
			System.out.println(type.getSimpleName() + " shows " + shadowOf(web).getLastLoadedUrl());
			// Runs what was posted to the main looper, so activities started from posted work are
			// seen too.
			shadowOf(Looper.getMainLooper()).idle();
			intent = shadowOf(activity).getNextStartedActivity();
		}
	}
}
