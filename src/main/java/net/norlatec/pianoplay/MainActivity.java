/*
 * Runs a piano whose keys and menus live in a bundled HTML page inside a WebView, with native
 * sound playback, dialogs and interstitial ads. onCreate loads the note samples into a static
 * SoundPool, requests an interstitial, starts a 300 ms polling loop, and exposes
 * JavaScriptExtention to the page under the name "android". The page calls that bridge to play
 * notes, open the song list, ask for the exit dialog or request an ad. Native code calls back into
 * the page through loadUrl("javascript:...") for exit() and nlist2(). The ad flag javascriptInt is
 * shared by the bridge and the polling loop, and onDestroy stops the loop and releases the pool.
 */
package net.norlatec.pianoplay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

@SuppressLint("SetJavaScriptEnabled") public class MainActivity extends Activity
{

	/**
	 * Being static, the pool is shared by every instance of the activity; onDestroy releases it
	 * and sets it to null.
	 */
	private static SoundPool soundPool;
	private static int[] sound;

	private Handler mHandler;
	private Runnable mRunnable;

	private InterstitialAd interstitial;
	private static final String interstitial_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";

	int backKeyUse = 0;
	private WebView mv;
	private String encoding = "UTF-8";

	/**
	 * The page's ad() request sets this to 1 and mRunnable reads it. The starting value 1000 is
	 * not 1, so the first tick shows nothing and resets it to 0.
	 */
	private int javascriptInt = 1000;

	private JavaScriptExtention javaT = new JavaScriptExtention();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Up to 10 streams can play at once, so quick successive keys overlap. Past that limit,
		// SoundPool stops an existing stream to make room.
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		// b1..b21 at 0..20, s1..s15 at 31..45
		sound = new int[46];

		sound[0]=soundPool.load(this,	R.raw.b1,1);
		sound[1]=soundPool.load(this,	R.raw.b2,1);
		sound[2]=soundPool.load(this,	R.raw.b3,1);
		sound[3]=soundPool.load(this,	R.raw.b4,1);
		sound[4]=soundPool.load(this,	R.raw.b5,1);
		sound[5]=soundPool.load(this,	R.raw.b6,1);
		sound[6]=soundPool.load(this,	R.raw.b7,1);
		sound[7]=soundPool.load(this,	R.raw.b8,1);
		sound[8]=soundPool.load(this,	R.raw.b9,1);
		sound[9]=soundPool.load(this,	R.raw.b10,1);
		sound[10]=soundPool.load(this,	R.raw.b11,1);
		sound[11]=soundPool.load(this,	R.raw.b12,1);
		sound[12]=soundPool.load(this,	R.raw.b13,1);
		sound[13]=soundPool.load(this,	R.raw.b14,1);
		sound[14]=soundPool.load(this,	R.raw.b15,1);
		sound[15]=soundPool.load(this,	R.raw.b16,1);
		sound[16]=soundPool.load(this,	R.raw.b17,1);
		sound[17]=soundPool.load(this,	R.raw.b18,1);
		sound[18]=soundPool.load(this,	R.raw.b19,1);
		sound[19]=soundPool.load(this,	R.raw.b20,1);
		sound[20]=soundPool.load(this,	R.raw.b21,1);

		sound[31]=soundPool.load(this,	R.raw.s1,1);
		sound[32]=soundPool.load(this,	R.raw.s2,1);
		sound[33]=soundPool.load(this,	R.raw.s3,1);
		sound[34]=soundPool.load(this,	R.raw.s4,1);
		sound[35]=soundPool.load(this,	R.raw.s5,1);
		sound[36]=soundPool.load(this,	R.raw.s6,1);
		sound[37]=soundPool.load(this,	R.raw.s7,1);
		sound[38]=soundPool.load(this,	R.raw.s8,1);
		sound[39]=soundPool.load(this,	R.raw.s9,1);
		sound[40]=soundPool.load(this,	R.raw.s10,1);
		sound[41]=soundPool.load(this,	R.raw.s11,1);
		sound[42]=soundPool.load(this,	R.raw.s12,1);
		sound[43]=soundPool.load(this,	R.raw.s13,1);
		sound[44]=soundPool.load(this,	R.raw.s14,1);
		sound[45]=soundPool.load(this,	R.raw.s15,1);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(interstitial_ID);
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);

		mRunnable = new Runnable() {
			public void run() {
				// Each ad() request is served at most once. The flag is reset to 0 on every tick,
				// so a request is acted on within about 300 ms and then cleared, even when the ad
				// was not loaded and nothing was shown.
				if(javascriptInt==1) {
					displayInterstitial();
				}
				javascriptInt=0;
				// The runnable reschedules itself, so the loop keeps running until onDestroy
				// removes the callback.
				mHandler.postDelayed(mRunnable,300);
			}
		};
		mHandler = new Handler();
		mHandler.postDelayed(mRunnable,1000);  // start 1sec delay

		setLayout();

		mv.setWebChromeClient(new WebChromeClient() {
			@Override
		    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				new AlertDialog.Builder(view.getContext())
		            .setTitle("alert")
		            .setMessage(message)
		            .setPositiveButton(android.R.string.ok,new DialogInterface.OnClickListener() {

		                @Override
		                public void onClick(DialogInterface dialog, int which)
		                {
		                	result.confirm();
		                }
		             })
		            .setCancelable(true)
		            .create()
		            .show();
		         return true;
		    };
		});

        mv.setVerticalScrollBarEnabled(false);
        mv.setHorizontalScrollBarEnabled(false);
        mv.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        mv.getSettings().setDomStorageEnabled(true);
        mv.getSettings().setJavaScriptEnabled(true);
        mv.loadUrl("file:///android_asset/www/index.html");
        mv.addJavascriptInterface(new JavaScriptExtention(), "android");

        mv.setWebViewClient(new WebViewClient(){
        	public void onPageFinished(WebView view, String url) {
        		mv.setVisibility(View.VISIBLE);
        	}
        });
	}

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean ret;
 		switch(keyCode){
	 		case KeyEvent.KEYCODE_BACK:
	 			// Back does not close the activity directly. It calls the page's exit() script
	 			// function and consumes the key event.
	 			mv.loadUrl("javascript:exit();");
				ret = true;
				break;
			default:
				ret = super.onKeyDown(keyCode, event);
				break;
 		}
 		return ret;
	}

	/**
	 * OK finishes the activity, Share opens the share chooser through nshare(), and Cancel only
	 * dismisses the dialog.
	 */
	public void exit(){
    	final AlertDialog.Builder alert=new AlertDialog.Builder(this);
		alert.setTitle(getText(R.string.app_name));
		alert.setMessage("Exit?");
		alert.setPositiveButton(android.R.string.ok,new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog,int whichButton){
				finish();
			}
		});
		alert.setNeutralButton("Share",new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog,int whichButton){
				nshare();
			}
		});
		alert.setNegativeButton(android.R.string.cancel,new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog,int whichButton){
				dialog.dismiss();
			}
		});
		alert.show();
	}

	public void nshare(){
    	// Builds the text as the quoted app name, then "PlayStore Download", then on a new line
    	// the store link made from this app's package name.
    	String strShare = "'" + getText(R.string.app_name) + "' PlayStore Download\nhttps://play.google.com/store/apps/details?id=" + getPackageName();
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
    	intent.setType("text/html");
  		intent.putExtra(android.content.Intent.EXTRA_EMAIL,"");
    	intent.putExtra(android.content.Intent.EXTRA_SUBJECT,getText(R.string.app_name));
    	intent.putExtra(android.content.Intent.EXTRA_TEXT,strShare);
    	startActivity(Intent.createChooser(intent, "Share " + getText(R.string.app_name)));
	}

	/**
	 * Page JavaScript calls these methods off the UI thread. Methods that open dialogs or touch
	 * javascriptInt post their work with runOnUiThread, while nPlay calls SoundPool directly.
	 */
	public final class JavaScriptExtention {
		JavaScriptExtention() {
		}

		public void nList() {
			runOnUiThread(new Runnable() {
				public void run() {
					nList2();
				}
			});
		}

		public void backout() {
			runOnUiThread(new Runnable() {
				public void run() {
					exit();
				}
			});
		}

		public void ad() {
			runOnUiThread(new Runnable() {
				public void run() {
					javascriptInt=1;
				}
			});
		}

		public void nPlay(String arg) {

			// "b3" has every "b" removed, giving 3, and plays sound[2]. "s2" gives 2 and plays
			// sound[32]. After the "b" branch, arg holds only digits, so the "s" check cannot
			// match as well. A rest that is not a number throws NumberFormatException, and "b0"
			// gives index -1, which throws ArrayIndexOutOfBoundsException.
			if (arg.startsWith("b")) {
				arg = arg.replace("b","");
				int i = Integer.parseInt(arg);
				soundPool.play(sound[i-1], 1f, 1f, 0, 0, 1f);
			}
			if (arg.startsWith("s")) {
				arg = arg.replace("s","");
				int i = Integer.parseInt(arg);
				soundPool.play(sound[i+30], 1f, 1f, 0, 0, 1f);
			}
		}
	}

	/**
	 * Shows the song list with the first entry preselected. Tapping entry n sends its index to the
	 * page as nlist2('n') and closes the dialog. The method always returns null.
	 */
	public String nList2(){
    	//選択できる項目の作成
    	final String[] items={"syllable names", "school bell", "6 brown eggs in a nest of hay", "Rudolph Red Nosed Reindeer", "Jingle bell"};
		AlertDialog.Builder ab=new AlertDialog.Builder(this);
	    ab.setTitle("select");
	    //setSingleChoiceItemsをsetItemsに変えればシンプルなリストダイアログが表示されます
	    ab.setSingleChoiceItems(items,0,new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialog, int whichButton){
    	    		mv.loadUrl("javascript:nlist2('" + whichButton + "')");
	    			dialog.cancel();
	    	}
		});
		ab.show();
		return null;
	}

	@Override
    protected void onPause()
	{
        super.onPause();
	}

	@Override
	protected void onResume()
	{
        super.onResume();
	}

	/**
	 * Stops the polling loop so it no longer runs for this activity, then frees the sample pool.
	 */
	protected void onDestroy()
	{
		super.onDestroy();
		mHandler.removeCallbacks(mRunnable);
		// soundPool is static, so a nPlay call arriving after destroy will hit a null pool.
		if (soundPool != null) {
			soundPool.release();
		}
		soundPool = null;
	}

	private void setLayout() {
		mv = (WebView) findViewById(R.id.webview);
    }

	public void displayInterstitial() {
	  // Does nothing when the interstitial has not finished loading, and the request is not
	  // retried.
	  if (interstitial.isLoaded()) {
		  interstitial.show();
	  }
	}
}
