/*
 * Robolectric tests for the static helpers of Application. Before each test a MainActivity is
 * started through MainActivityTest.launch, and each check runs against it. Results are read back
 * through Robolectric shadows: started intents, toasts, the package manager, window flags and
 * display metrics. The helpers that read strings, bitmaps and screen size are compared against
 * that activity's own resources.
 */
package com.seltetix.app.fhreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTest
{
	private MainActivity activity;

	@Before
	public void launch()
	{
		activity = MainActivityTest.launch();
	}

	@Test
	public void openURLStartsTheBrowser()
	{
		// With activity checking on, starting an intent that no registered activity resolves
		// throws, so openURL only succeeds because of the filter registered below.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ShadowPackageManager packages = shadowOf(activity.getPackageManager());
		ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.ViewActivity");
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("https");
		// The viewer accepts ACTION_VIEW in the default category for https, so the first openURL
		// call has a target.
		packages.addActivityIfNotPresent(viewer);
		packages.addIntentFilterForActivity(viewer, filter);
		// without the stock browser the URL goes to any viewer
		Application.openURL("https://example.com/");
		// getNextStartedActivity removes the intent from the queue, so the second read below sees
		// only the intent from the second call.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("https://example.com/"), intent.getData());
		// A null component means the intent is left implicit for the system to resolve.
		assertNull(intent.getComponent());
		// Once a com.android.browser activity with the same filter is installed, openURL names
		// that activity explicitly.
		ComponentName browser = new ComponentName("com.android.browser", "com.android.browser.BrowserActivity");
		packages.addActivityIfNotPresent(browser);
		packages.addIntentFilterForActivity(browser, filter);
		Application.openURL("https://example.com/");
		intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.android.browser.BrowserActivity", intent.getComponent().getClassName());
	}

	@Test
	public void appRootMakesTheNamedFolder()
	{
		// AppRoot uses the name given here as the folder under external storage and creates it,
		// which the isDirectory check confirms.
		Application.setName("Reader Test");
		File dir = Application.AppRoot();
		assertEquals(new File(Environment.getExternalStorageDirectory(), "Reader Test"), dir);
		assertTrue(dir.isDirectory());
	}

	@Test
	public void loadAssetFileGivesTheAssetOrNull() throws Exception
	{
		assertTrue(new String(Application.LoadAssetFile("index.html").readAllBytes()).contains("<html>"));
		// A missing asset yields null rather than an exception.
		assertNull(Application.LoadAssetFile("missing.html"));
	}

	@Test
	public void showHintShowsALongCentredToast()
	{
		// A string hint must appear as a long toast centred on screen.
		Application.showHint("Page saved");
		assertEquals("Page saved", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
		assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
		// The overload taking a resource id must show the text that id resolves to.
		Application.showHint(android.R.string.ok);
		assertEquals(activity.getString(android.R.string.ok), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void resourcesAreRead()
	{
		assertEquals(activity.getString(android.R.string.cancel), Application.getStringFromResource(android.R.string.cancel));
		Bitmap bitmap = Application.getBitmapFromResource(android.R.drawable.star_big_on);
		assertNotNull(bitmap);
		// The width and height helpers must agree with the bitmap that the same resource decodes
		// to.
		assertEquals(bitmap.getWidth(), Application.getBitmapWidthFromResource(android.R.drawable.star_big_on));
		assertEquals(bitmap.getHeight(), Application.getBitmapHeightFromResource(android.R.drawable.star_big_on));
	}

	@Test
	public void dateTimeCountsTheMonthFromOne()
	{
		// The text before the first space is split on hyphens into year, then month.
		String[] date = Application.DateTime().split(" ")[0].split("-");
		Calendar now = Calendar.getInstance();
		assertEquals(String.valueOf(now.get(Calendar.YEAR)), date[0]);
		// Calendar.MONTH counts from zero, so January, read as 0, must show as 1.
		assertEquals(String.valueOf(now.get(Calendar.MONTH) + 1), date[1]);
	}

	@Test
	public void packageExistsMatchesAPartOfAName()
	{
		// "seltetix.app" is only a part of this app's package name, so this passes only if
		// packageExists matches part of a name.
		assertTrue(Application.packageExists("seltetix.app"));
		assertFalse(Application.packageExists("no.such.package"));
	}

	@Test
	public void windowAndScreen()
	{
		Application.openHardwareRender(activity);
		int flags = activity.getWindow().getAttributes().flags;
		// openHardwareRender must leave the hardware-accelerated flag set on the activity's
		// window.
		assertTrue((flags & WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED) != 0);
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		assertEquals(metrics.widthPixels, Application.getScreenWidth());
		assertEquals(metrics.heightPixels, Application.getScreenHeight());
	}
}
