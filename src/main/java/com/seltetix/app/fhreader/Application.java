/*
 * Static helpers shared by the app's screens. init stores the main activity, its application
 * context and its resources in static fields, and nearly every other method reads those fields, so
 * init must run first, as MainActivity.onCreate does. The helpers cover toasts, resource strings
 * and bitmaps, asset streams, screen metrics, window flags, a storage folder named after the app
 * name, opening a browser and checking installed packages. All state is static and is set once,
 * when the activity is created.
 */
package com.seltetix.app.fhreader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.io.File;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Application 
{
	public static Context context = null;
	public static Resources resources = null;
	public static MainActivity mainActivity = null;
	public static float viewWidth = 0.0f;
	public static float viewHeight = 0.0f;
	public static int version = 0;
	/**
	 * App name used as the folder name under external storage by AppRoot and AppDataRoot; setName
	 * changes it for later calls.
	 */
	private static String __name = "Flip HTML5";
	public static void init(MainActivity activity)
	{
		mainActivity = activity;
		context = activity.getApplicationContext();
		resources = activity.getResources();		
	}
	public static InputMethodManager getSystemInputService()
	{
		return((InputMethodManager)mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE));
	}
	public static void setName(String sName)
	{
		__name = sName;
	}
	public static String getName()
	{
		return(__name);
	}
	public static String AssetsRoot()
	{
		return(Constants.PATH_ASSETS);
	}
	public static File AppRoot()
	{
		// Creates the folder, with any missing parents, on first use and returns the File either
		// way.
		File dir =  new File(Environment.getExternalStorageDirectory(),getName());
		if (!dir.exists())
		{
			dir.mkdirs();
		}
		return(dir);
	}
	public static File AppDataRoot()
	{
		File dir =  new File(Environment.getExternalStorageDirectory(),getName());
		if (!dir.exists())
		{
			dir.mkdirs();
		}
		return(dir);		
	}
	public static String getPackageName()
	{
		return(mainActivity.getPackageName());
	}
	public static InputStream LoadAssetFile(String path)
	{
		// Returns an open stream that the caller must close, or null when the asset cannot be
		// opened, because every exception is caught here.
		InputStream f = null;
		try 
		{
			AssetManager am = context.getAssets();
			f = am.open(path);
		} 
		catch (Exception e) 
		{

		}
		return(f);
	}	
	public static void showHint(String pStr)
	{
		Toast toast = Toast.makeText(context, pStr, Toast.LENGTH_LONG);
		// Centres the toast on screen instead of using the default position near the bottom.
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}
	/**
	 * This overload takes a string resource ID instead of text.
	 */
	public static void showHint(int pID)
	{
		Toast toast = Toast.makeText(context, pID, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}
	
	public static String getStringFromResource(int pID)
	{
		return(context.getResources().getText(pID).toString());
	}
	public static Bitmap getBitmapFromResource(int pID)
	{
		return(BitmapFactory.decodeResource(resources,pID));
	}
	public static int getBitmapWidthFromResource(int pID)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decodes only the image header, so no pixel memory is allocated and only the outWidth and
		// outHeight fields are filled.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(resources,pID,options);
		return(options.outWidth);
	}
	public static int getBitmapHeightFromResource(int pID)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(resources,pID,options);
		return(options.outHeight);
	}
	public static String DateTime()
	{
		String year = "";
		String month = "";
		String day = "";
		int hour = 0;
		int minute = 0;
		int second = 0;
		int millisecond = 0;
		Calendar c = Calendar.getInstance();
		Date date = new Date();
		c.setTime(date);
		year = String.valueOf(c.get(Calendar.YEAR));
		// Calendar.MONTH is zero-based, so January reads as 0 and one is added.
		month = String.valueOf(c.get(Calendar.MONTH)+1);
		day = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
		hour = c.get(Calendar.HOUR_OF_DAY);
		minute = c.get(Calendar.MINUTE);
		second = c.get(Calendar.SECOND);
		millisecond = c.get(Calendar.MILLISECOND);
		StringBuffer buffer = new StringBuffer();
		buffer.append(year).append("-").append(month).append("-").append(day).append(" ");
		// Fields are not zero-padded, so 9:05:03.007 renders as 9:5:3.7 and the results do not
		// sort as text.
		buffer.append(hour).append(":").append(minute).append(":").append(second).append(".").append(millisecond);
		return(buffer.toString());
	}
	public static int getScreenWidth()
	{
		DisplayMetrics dm = new DisplayMetrics();
		// Reads the default display's size in pixels on every call rather than caching it.
		mainActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return(dm.widthPixels);
	}
	public static int getScreenHeight()
	{
		DisplayMetrics dm = new DisplayMetrics();
		mainActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return(dm.heightPixels);
	}
	public static int getScreenHDPI()
	{
		DisplayMetrics dm = new DisplayMetrics();
		mainActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// xdpi is a float; the cast truncates it, so 320.8 becomes 320.
		return((int)dm.xdpi);
	}
	public static int getScreenVDPI()
	{
		DisplayMetrics dm = new DisplayMetrics();
		mainActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return((int)dm.ydpi);
	}
	public static void setFullScreen(Activity activity)
	{
		// requestWindowFeature only takes effect before the content view is set, so this must run
		// before setContentView, as it does in onCreate.
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
				WindowManager.LayoutParams.FLAG_FULLSCREEN); 
	}
	/**
	 * Silences lint's API-level check for the hardware-acceleration flag.
	 */
	@SuppressLint("NewApi")
	public static void openHardwareRender(Activity activity)
	{
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
	}
	public static void openURL(String urlString)
	{
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
		// First targets the stock browser component. If that activity is absent, the catch clears
		// the component so the system resolves any app that handles ACTION_VIEW for the URL.
		browserIntent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
		// NEW_TASK is required because the activity is started from the application context, not
		// from an activity.
		browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try
		{
			context.startActivity(browserIntent);
		}
		catch (ActivityNotFoundException e)
		{
			browserIntent.setComponent(null);
			context.startActivity(browserIntent);
		}
	}
	public static boolean packageExists(String packageName)
	{
		boolean result = false;
		final PackageManager packageManager = mainActivity.getPackageManager();
		List<ApplicationInfo> packageInfos = packageManager.getInstalledApplications(0);
		for (ApplicationInfo info : packageInfos)
		{
			String sPackageName = info.packageName;
			// Substring match against every installed package: "foo" also matches "com.foo.bar".
			if (sPackageName.indexOf(packageName) > -1)
			{
				result = true;
				break;
			}
		}
		return(result);
	}
}
