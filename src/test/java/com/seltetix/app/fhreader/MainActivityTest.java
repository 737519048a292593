/*
 * Tests of MainActivity's start-up and its back key. The launch helper defined here is also used
 * by ApplicationTest and LinkTest to start the activity before each test.
 */
package com.seltetix.app.fhreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	// Starts the reader as the launcher does, from the app's launch intent
	static MainActivity launch()
	{
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// This fails if the manifest's launcher entry does not name MainActivity.
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		// setup drives the activity through creation and resume, so its window and views exist
		// when this returns.
		return(Robolectric.buildActivity(MainActivity.class, intent).setup().get());
	}

	@Test
	public void opensTheBookFullScreen()
	{
		MainActivity activity = launch();
		// The book opens full screen with JavaScript on, showing index.html from the assets.
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		WebView view = (WebView)activity.findViewById(R.id.main_view);
		assertTrue(view.getSettings().getJavaScriptEnabled());
		assertEquals("file:///android_asset/index.html", shadowOf(view).getLastLoadedUrl());
	}

	@Test
	public void backKeyFinishes()
	{
		MainActivity activity = launch();
		// A back key press must finish the activity.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}
}
