/*
 * Path prefixes; PATH_ASSETS is the WebView URL root for bundled assets.
 */
package com.seltetix.app.fhreader;

public class Constants {
	public static final String PATH_SD_CARD = "/sdcard/";
	public static final String PATH_ASSETS = "file:///android_asset/";
}
