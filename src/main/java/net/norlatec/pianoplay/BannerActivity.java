/*
 * Shows a loading page while an interstitial ad is fetched, then hands over to MainActivity.
 * onCreate checks for a connected mobile or Wi-Fi network. With one, it requests the ad, shows it
 * as soon as it loads, and starts MainActivity when the ad is closed or fails to load. With none,
 * it starts MainActivity at once. In both cases the WebView is then set up and loads the bundled
 * loading page.
 */
package net.norlatec.pianoplay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class BannerActivity extends Activity {

	private Handler mHandler;
	private Runnable mRunnable;

	private InterstitialAd interstitial;
	private static final String interstitial_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";

	private WebView mv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		ConnectivityManager connect = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobileInfo = connect.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiInfo = connect.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Either network type counts as online, and a null NetworkInfo for a type counts as not
		// connected.
		if((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED)
		|| (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED)) {
			interstitial = new InterstitialAd(this);
			interstitial.setAdUnitId(interstitial_ID);
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitial.loadAd(adRequest);
			interstitial.setAdListener(new AdListener() {
				public void onAdLoaded() {
					displayInterstitial();
				}
				public void onAdClosed() {
					Intent intent = new Intent(BannerActivity.this, MainActivity.class);
					startActivity(intent);
					finish();
				}
				public void onAdFailedToLoad(int errorCode) {
				  Intent intent = new Intent(BannerActivity.this, MainActivity.class);
				  startActivity(intent);
				  finish();
				}
			});
		} else {
			//net disconnect!!
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
		}
		// finish() does not return from onCreate, so the WebView is still set up in the offline
		// branch. setLayout must run before mv is used below.
		setLayout();

		mv.getSettings().setUseWideViewPort(true);
		mv.getSettings().setLoadWithOverviewMode(true);
        mv.setVerticalScrollBarEnabled(false);
        mv.setHorizontalScrollBarEnabled(false);
        mv.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        mv.getSettings().setAllowFileAccess(true);

        // With the cache cleared and turned off, the loading page is read from the app's assets
        // each time.
        mv.clearCache(true);
        mv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mv.loadUrl("file:///android_asset/www/loading.html");
	}

	private void setLayout() {
		mv = (WebView) findViewById(R.id.webview);
    }

	public void displayInterstitial() {
	  // The isLoaded check keeps show() from being called before the ad is ready.
	  if (interstitial.isLoaded()) {
		  interstitial.show();
	  }
	}
}
