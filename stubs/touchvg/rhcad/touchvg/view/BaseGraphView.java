// Stand-in for the TouchVG drawing library: the drawing view. It draws the core's documents and
// hands finger touches to the core.
package rhcad.touchvg.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import rhcad.touchvg.IGraphView;
import rhcad.touchvg.core.GiCoreView;
import rhcad.touchvg.view.internal.BaseViewAdapter;

public class BaseGraphView extends View implements IGraphView {
	private final GiCoreView mCore;
	private final BaseViewAdapter mAdapter = new BaseViewAdapter(this);
	private final OnSelectionChangedListener mSelectionListener;
	private OnContentChangedListener mContentListener;
	private boolean mGestureEnabled = true;

	/** The context is told about selection changes when it is an OnSelectionChangedListener. */
	public BaseGraphView(Context context, GiCoreView core) {
		super(context);
		mCore = core;
		core.setView(this);
		mSelectionListener = context instanceof OnSelectionChangedListener
				? (OnSelectionChangedListener) context : null;
	}

	public BaseViewAdapter viewAdapter() {
		return mAdapter;
	}

	@Override
	public void setOnContentChangedListener(OnContentChangedListener listener) {
		mContentListener = listener;
	}

	@Override
	public void setGestureEnabled(boolean enabled) {
		mGestureEnabled = enabled;
	}

	/** Redraws and tells the content listener. Call on the UI thread after the drawing changed. */
	public void contentChanged() {
		invalidate();
		if (mContentListener != null) {
			mContentListener.onContentChanged(this);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mCore.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mGestureEnabled) {
			return false;
		}
		int result = mCore.onTouch(event.getActionMasked(), event.getX(), event.getY());
		invalidate();
		if (result == GiCoreView.SELECTION_CHANGED && mSelectionListener != null) {
			mSelectionListener.onSelectionChanged(this);
		} else if (result == GiCoreView.CONTENT_CHANGED) {
			contentChanged();
		}
		return true;
	}
}
