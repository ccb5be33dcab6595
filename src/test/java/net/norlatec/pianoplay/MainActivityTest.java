package net.norlatec.pianoplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.JsResult;
import android.webkit.WebView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.FutureTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private WebView web;
	/**
	 * The object the page reaches as "android".
	 */
	private MainActivity.JavaScriptExtention bridge;

	@Before
	public void setUp() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		web = activity.findViewById(R.id.webview);
		bridge = (MainActivity.JavaScriptExtention) shadowOf(web).getJavascriptInterface("android");
	}

	/** Calls the bridge as the WebView does, on a thread of its own, then runs what it posts. */
	private static void fromPage(Runnable call) throws Exception {
		// The FutureTask keeps anything the call throws on its own thread, so task.get() rethrows
		// it here and fails the test.
		FutureTask<Void> task = new FutureTask<Void>(call, null);
		Thread thread = new Thread(task);
		thread.start();
		// Join first so every post the call made is queued before the looper is idled.
		thread.join();
		task.get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private AlertDialog exitDialog() throws Exception {
		// Back does not open the dialog itself. It asks the page via javascript:exit(), and the
		// page answers through backout.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("javascript:exit();", shadowOf(web).getLastLoadedUrl());
		// Answers exit() as the page would.
		fromPage(bridge::backout);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Piano", shadowOf(dialog).getTitle().toString());
		assertEquals("Exit?", shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	/** Clicks a dialog button; the dialog hands the click on through the main looper. */
	private static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The piano page, with script, storage and the bridge. */
	@Test
	public void showsThePianoPageWithTheBridge() {
		assertEquals("file:///android_asset/www/index.html", shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
		assertTrue(web.getSettings().getDomStorageEnabled());
		assertNotNull(bridge);
	}

	/** A white and a black key each play their own sound. */
	@Test
	public void nPlayPlaysTheKeysSound() throws Exception {
		// soundPool is static, hence get(null).
		Field field = MainActivity.class.getDeclaredField("soundPool");
		field.setAccessible(true);
		SoundPool pool = (SoundPool) field.get(null);

		// The note name picks the raw sound of the same name: "b3" plays R.raw.b3.
		bridge.nPlay("b3");
		bridge.nPlay("s4");

		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.b3));
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.s4));
		// These negatives show that each name maps to its own sound, not that every sound plays.
		assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.b4));
		assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.s3));
	}

	/** The list dialog hands the picked index to the page and closes. */
	@Test
	public void nListHandsThePickToThePage() throws Exception {
		fromPage(bridge::nList);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("select", shadowOf(dialog).getTitle().toString());
		assertEquals(5, dialog.getListView().getAdapter().getCount());

		shadowOf(dialog).clickOnItem(2);

		// The pick reaches the page quoted, as a string, not a number.
		assertEquals("javascript:nlist2('2')", shadowOf(web).getLastLoadedUrl());
		assertFalse(dialog.isShowing());
	}

	/** The back key goes through the page to the exit dialog; OK finishes, Cancel stays. */
	@Test
	public void backKeyAsksBeforeExiting() throws Exception {
		AlertDialog dialog = exitDialog();
		// Cancel closes the dialog and leaves the activity running.
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());

		// A fresh dialog is needed, as the first one was dismissed.
		click(exitDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	/** Share offers the store link in a chooser. */
	@Test
	public void shareSendsTheStoreLink() throws Exception {
		// The neutral button is Share.
		click(exitDialog(), DialogInterface.BUTTON_NEUTRAL);

		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share Piano", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/html", send.getType());
		assertEquals("Piano", send.getCharSequenceExtra(Intent.EXTRA_SUBJECT).toString());
		// endsWith, since the text may hold words before the link.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)
				.endsWith("https://play.google.com/store/apps/details?id=net.norlatec.pianoplay"));
	}

	/** The interstitial waits for the page's request, then shows once. */
	@Test
	public void adShowsOnceAtTheNextPollAfterThePageAsks() {
		// Two seconds of polls without a request from the page must show no ad.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());

		bridge.ad();
		// Within 300 ms the next poll sees the request and shows the ad.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());

		// A further second of polls adds none, so one request gives one ad.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
	}

	/** Once the screen is destroyed, its poll stops and shows no more ads. */
	@Test
	public void noAdAfterTheScreenIsDestroyed() {
		// Destroying the activity before the request makes this a test that the poll stopped.
		controller.pause().stop().destroy();
		bridge.ad();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
	}

	/** A page alert becomes a native dialog whose OK confirms it. */
	@Test
	public void pageAlertShowsANativeDialog() {
		// An array, as the anonymous receiver can only capture an effectively final local.
		final boolean[] confirmed = new boolean[1];
		JsResult result = new JsResult(new JsResult.ResultReceiver() {
			public void onJsResultComplete(JsResult done) {
				confirmed[0] = done.getResult();
			}
		});

		// true tells the WebView the client handled the alert, so no default alert is shown.
		assertTrue(shadowOf(web).getWebChromeClient().onJsAlert(web, "", "hello", result));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("alert", shadowOf(dialog).getTitle().toString());
		assertEquals("hello", shadowOf(dialog).getMessage().toString());

		click(dialog, DialogInterface.BUTTON_POSITIVE);
		// OK confirms the result, which the receiver reads as getResult() true.
		assertTrue(confirmed[0]);
	}
}
