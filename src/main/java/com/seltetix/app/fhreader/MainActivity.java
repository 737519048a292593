/*
 * Hosts a full-screen WebView that opens the bundled index.html from the assets. onCreate wires
 * the static Application helpers first, then inflates the layout, configures the view and loads
 * the page. CustomWebViewClient intercepts each navigation: media links play through one reused
 * MediaPlayer, local or 192.168 HTML pages load in the view, and other links go to external apps.
 * The player is released in onDestroy, and the back key closes the activity.
 */
package com.seltetix.app.fhreader;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;

public class MainActivity extends Activity
{
	private WebView __view = null;
	private CustomWebViewClient __client = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		Application.init(this);
		Application.setFullScreen(this);
		setContentView(R.layout.activity_main);
		findView();
		initWebView();
		loadHtmlFromAssets();
	}
	private void findView()
	{
		__view = findViewById(R.id.main_view);
	}
	private void initWebView()
	{
		WebSettings settings = __view.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(false);
		settings.setAppCacheEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setLoadsImagesAutomatically(true);
		settings.setAllowContentAccess(true);
		settings.setAllowFileAccessFromFileURLs(true);
		setUserAgent(settings);
		__client = new CustomWebViewClient(getApplicationContext());
		__view.setWebViewClient(__client);
		__view.setWebChromeClient(new WebChromeClient());
	}
	private void setUserAgent(WebSettings settings)
	{
		String sReleaseVersion = android.os.Build.VERSION.RELEASE;
		String[] aVersions = sReleaseVersion.split("\\.");
		String sUserAgent = String.format("Android %s Safari/41 webkit", sReleaseVersion);
		if (aVersions.length > 0)
		{
			// Takes the major version from the release string: "4.4.2" gives 4 and "9" gives 9.
			int iVersion = Integer.parseInt(aVersions[0]);

			if (iVersion <= 4)
			{
				// Major versions up to 4 render the WebView in software and keep the Safari user
				// agent; later versions switch it to Chrome/41.
				__view.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
			}
			else
			{
				int iChromeVersion = 41;
				sUserAgent = String.format("Android %s Chrome/%d webkit",sReleaseVersion,iChromeVersion);
			}
		}
		settings.setUserAgentString(sUserAgent);
	}
	private void loadHtmlFromAssets()
	{
		__view.loadUrl(Application.AssetsRoot() + "index.html");
	}
	private class CustomWebViewClient extends WebViewClient 
	{
		private Context __context = null;
		private MediaPlayer __player = null;

		public CustomWebViewClient(Context context) 
		{
			super();
			__context = context;
			__player = new MediaPlayer();
		}
		// Media links are played from the assets, local pages load in the view, other links open externally
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) 
		{
			boolean result = true;
			// Only the asset and LAN tests use this lower-cased copy. The media test checks url as
			// it is, so ".MP3" does not match.
			String sUrl = url.toLowerCase();
			if 		(url.endsWith(".mp3") || url.endsWith(".mp4") || 
					 url.endsWith(".ogg") || url.endsWith(".webm"))
			{
				try 
				{
					AssetFileDescriptor fileDesc = __context.getAssets().openFd(url.replace(Constants.PATH_ASSETS, ""));
					// reset returns the shared player to idle so it can take a new source on every
					// click, which also stops any clip still playing.
					__player.reset();
					try
					{
						__player.setDataSource(fileDesc.getFileDescriptor(), fileDesc.getStartOffset(), fileDesc.getLength());
					}
					finally
					{
						// The descriptor can be closed once setDataSource has taken it.
						fileDesc.close();
					}
					// prepare blocks until the clip is ready to start.
					__player.prepare();
					__player.start();
				} 
				catch (IllegalArgumentException e) 
				{
					e.printStackTrace();
				}
				catch (IllegalStateException e) 
				{
					e.printStackTrace();
				} 
				catch (IOException e) 
				{
					e.printStackTrace();
				}
			}
			else if 
				(
					sUrl.startsWith("file:///android_asset")  || 
					sUrl.startsWith("http://192.168")
				)
			{
				// Only .html and .htm links load in this view. Other asset or 192.168 links leave
				// result true, so nothing happens.
				if (sUrl.endsWith(".html") || sUrl.endsWith(".htm"))
				{
					result = false;
					__view.loadUrl(url);
				}
			}
			else
			{
				Context context = __view.getContext();
				try
				{
					// Any other link goes to whatever app handles it; if no app can, the exception
					// is logged and the link is ignored.
					context.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(url)));
				}
				catch (ActivityNotFoundException e)
				{
					e.printStackTrace();
				}
			}
			// True stops the WebView from navigating by itself.
			return(result);
		}
	}
	@Override
	protected void onResume() 
	{
		super.onResume();
	}
	@Override
	protected void onDestroy()
	{
		// Releases the client's single player; the enclosing class can reach the inner class's
		// private field.
		__client.__player.release();
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			// Closes the activity instead of stepping back through the WebView's history.
			finish();
		}
		return(super.onKeyDown(keyCode, event));
	}
}
