// Stand-in for the Google Mobile Ads SDK, which no registry here serves: only the members this app calls.
// No ad is fetched: a load succeeds on the main looper, and show() logs the ad and closes it at once.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
	private static final String TAG = "InterstitialAd";

	private String adUnitId;
	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/** Reports later, on the main looper, so a listener set after this call still hears it. */
	public void loadAd(AdRequest request) {
		// Unlike the SDK, which throws without an ad unit ID, this never checks.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				loaded = true;
				if (listener != null) {
					listener.onAdLoaded();
				}
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	/** Shows a loaded ad, as a viewer who closes it at once. */
	public void show() {
		if (!loaded) {
			return;
		}
		loaded = false;
		Log.i(TAG, "interstitial shown: " + adUnitId);
		if (listener != null) {
			listener.onAdClosed();
		}
	}
}
