// Stand-in for the TouchVG drawing library: the watermark for snapshots.
package rhcad.touchvg.view.impl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class Snapshot {
	/** Returns a copy of the bitmap with the text written in its bottom-right corner. */
	public static Bitmap mark(Bitmap bitmap, String text) {
		Bitmap marked = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.GRAY);
		paint.setTextSize(marked.getWidth() / 30f);
		paint.setTextAlign(Paint.Align.RIGHT);
		new Canvas(marked).drawText(text, marked.getWidth() - 4, marked.getHeight() - 4, paint);
		return marked;
	}
}
