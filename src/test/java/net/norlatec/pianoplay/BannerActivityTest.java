package net.norlatec.pianoplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BannerActivityTest {

	/** Job 1 online: the splash shows its page and its ad, then hands on to MainActivity. */
	@Test
	public void onlineShowsTheAdThenStartsMainActivity() {
		BannerActivity activity = Robolectric.setupActivity(BannerActivity.class);

		WebView web = activity.findViewById(R.id.webview);
		assertEquals("file:///android_asset/www/loading.html", shadowOf(web).getLastLoadedUrl());
		assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
		assertEquals(MainActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	/** Job 1 offline: no ad, MainActivity at once. */
	@Test
	public void offlineStartsMainActivityWithoutAnAd() {
		ConnectivityManager connect = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connect).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(connect).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);

		BannerActivity activity = Robolectric.setupActivity(BannerActivity.class);

		assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
		assertEquals(MainActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
