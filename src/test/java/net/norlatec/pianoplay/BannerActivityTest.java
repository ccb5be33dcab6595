/*
 * Robolectric tests of the splash screen BannerActivity. The screen must load a local page, show
 * an interstitial only when the network reads as online, and then start MainActivity and finish.
 * An ad counts as shown when the "InterstitialAd" log tag holds one entry. Each test sets
 * connectivity before setupActivity, which drives the activity through create, start and resume.
 */
package net.norlatec.pianoplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class BannerActivityTest {

	/**
	 * Returns the shadow of the application's connectivity manager, so a test can set or clear
	 * network info for each network type.
	 */
	private static ShadowConnectivityManager connectivity() {
		return shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE));
	}

	/**
	 * Checks the hand-off: the next started intent targets MainActivity, and the splash is
	 * finishing.
	 */
	private static void assertHandsOnToMainActivity(BannerActivity activity) {
		assertEquals(MainActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	/** Online: the splash shows its page and its ad, then hands on to MainActivity. */
	@Test
	public void onlineShowsTheAdThenStartsMainActivity() {
		BannerActivity activity = Robolectric.setupActivity(BannerActivity.class);

		WebView web = activity.findViewById(R.id.webview);
		assertEquals("file:///android_asset/www/loading.html", shadowOf(web).getLastLoadedUrl());
		// Exactly one entry shows that show() logged a single ad.
		assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
		assertHandsOnToMainActivity(activity);
	}

	/** Offline: no ad, MainActivity at once. */
	@Test
	public void offlineStartsMainActivityWithoutAnAd() {
		// Clearing both mobile and wifi leaves no network, so the splash reads as offline.
		connectivity().setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		connectivity().setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);

		BannerActivity activity = Robolectric.setupActivity(BannerActivity.class);

		assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
		assertHandsOnToMainActivity(activity);
	}

	/** On wifi alone: online too, so the ad is shown. */
	@Test
	public void wifiAloneCountsAsOnline() {
		// Only mobile is cleared; the connected wifi info alone must still count as online.
		connectivity().setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		connectivity().setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

		Robolectric.setupActivity(BannerActivity.class);

		assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
	}
}
