/*
 * Tests of the WebViewClient that MainActivity puts on its main WebView, calling
 * shouldOverrideUrlLoading directly. Three kinds of link are covered: sound assets, pages among
 * the assets, and outside URLs. The setup takes the client from the view's shadow, so every test
 * drives the very client the activity installed. A true result means the client handled the link
 * itself, and false leaves it to the view.
 */
package com.seltetix.app.fhreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class LinkTest
{
	private MainActivity activity;
	private WebView view;
	private WebViewClient client;

	@Before
	public void launch()
	{
		activity = MainActivityTest.launch();
		view = (WebView)activity.findViewById(R.id.main_view);
		client = shadowOf(view).getWebViewClient();
	}

	@Test
	public void mediaLinksPlayTheirAssetsInTurn() throws Exception
	{
		// a data source is named by its offset in the package, so each asset by its own
		DataSource.setFileDescriptorTransform((fd, offset) -> String.valueOf(offset));
		// Empty media info for every source lets the shadow player prepare and start any asset.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		// The client's private player is read by reflection so the same instance can be checked
		// after each link.
		Field field = client.getClass().getDeclaredField("__player");
		field.setAccessible(true);
		ShadowMediaPlayer player = shadowOf((MediaPlayer)field.get(client));
		// EMULATE makes the shadow track state changes as a real player does, so the STARTED check
		// follows the client's actual call order.
		player.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		for (String path : new String[] { "sound/page1.mp3", "sound/page2.ogg" })
		{
			assertTrue(client.shouldOverrideUrlLoading(view, Constants.PATH_ASSETS + path));
			AssetFileDescriptor asset = activity.getAssets().openFd(path);
			// The player must now hold the source built from this asset's descriptor, offset and
			// length.
			assertEquals(DataSource.toDataSource(asset.getFileDescriptor(), asset.getStartOffset(), asset.getLength()), player.getDataSource());
			assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
			asset.close();
		}
	}

	@Test
	public void pageLinkLoadsInTheView()
	{
		String url = "file:///android_asset/page2.html";
		// A page among the assets is not taken over, and the view loads it itself.
		assertFalse(client.shouldOverrideUrlLoading(view, url));
		assertEquals(url, shadowOf(view).getLastLoadedUrl());
	}

	@Test
	public void outsideLinkOpensAView()
	{
		String url = "https://example.com/about";
		// An outside link is taken over and handed to another app as an ACTION_VIEW intent.
		assertTrue(client.shouldOverrideUrlLoading(view, url));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse(url), intent.getData());
	}
}
