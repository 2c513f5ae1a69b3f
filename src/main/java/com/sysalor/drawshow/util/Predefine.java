/*
 * App-wide constants for the log tag, server base, image cache directory and two version numbers.
 */
package com.sysalor.drawshow.util;

public class Predefine {
	public static final String TAG = "DrawingShow";
	public static final String SERVER = "http://api.server.example/";
	public static final String IMAGE_CACHE_DIR = "DrawingShow/cache";
	
	public static final int FIX_VERSION = 7;
	public static final int FIX_VERSION_2 = 8;
}
