package net.norlatec.pianoplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private MainActivity activity;
	private WebView web;

	@Before
	public void setUp() {
		activity = Robolectric.setupActivity(MainActivity.class);
		web = activity.findViewById(R.id.webview);
	}

	/** Job 2: the piano page, with script, storage and the bridge. */
	@Test
	public void showsThePianoPageWithTheBridge() {
		assertEquals("file:///android_asset/www/index.html", shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
		assertTrue(web.getSettings().getDomStorageEnabled());
		assertNotNull(shadowOf(web).getJavascriptInterface("android"));
	}
}
