package com.sysalor.drawshow.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.ImageView;

import java.nio.charset.StandardCharsets;

public class Utils {
	public static boolean hasHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	/**
	 * Percent-encodes (UTF-8) what a URL cannot carry: spaces, control and non-ASCII characters
	 * and " < > \ ^ ` { | }. The rest, including "%XX" escapes, stays as it is.
	 */
	public static String urlEncode(String url) {
		StringBuilder sb = new StringBuilder();
		for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
			char c = (char) (b & 0xff);
			if (c > ' ' && c < 0x7f && "\"<>\\^`{|}".indexOf(c) < 0) {
				sb.append(c);
			} else {
				sb.append(String.format("%%%02X", b & 0xff));
			}
		}
		return sb.toString();
	}

	/** Clears the view and recycles the bitmap it showed, if it showed one. */
	public static void recycleImageView(ImageView view) {
		Drawable drawable = view.getDrawable();
		view.setImageDrawable(null);
		if (drawable instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			if (bitmap != null) bitmap.recycle();
		}
	}
}
