// Stand-in for the TouchVG drawing library: redraws a drawing view, from any thread.
package rhcad.touchvg.view.internal;

import android.os.SystemClock;
import android.view.View;

public class BaseViewAdapter {
	private final View mView;

	public BaseViewAdapter(View view) {
		mView = view;
	}

	public void redraw(boolean changed) {
		mView.postInvalidate();
	}

	public void regenAll(boolean changed) {
		mView.postInvalidate();
	}

	/** A time stamp in milliseconds (playback ignores it). */
	public static long getTick() {
		return SystemClock.elapsedRealtime();
	}
}
