/*
 * Lays the adapter's child views side by side with a fixed gap, scrolls them horizontally by
 * finger drags, and treats a touch that never passes the touch slop as a tap on the child under
 * the finger. onMeasure and onLayout share mSpacing; onLayout also computes mMaxScroll, which
 * onTouchEvent uses to clamp scrolling. A tap calls setSelection in the parent class, which sets
 * mSelectedPosition; dispatchDraw then frames that child in orange with a stroke as thick as the
 * gap.
 */
package com.sysalor.drawshow.customview.ecogallery;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;

/**
 * A horizontal strip of the adapter's views, scrolled by dragging. A tap selects the item under
 * it, which gets a frame.
 */
public class EcoGallery extends EcoGalleryAdapterView<Adapter> {

	public static class LayoutParams extends android.view.ViewGroup.LayoutParams {
		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}

	private final int mSpacing;
	private final int mTouchSlop;
	private final Paint mFramePaint = new Paint();
	private int mMaxScroll;
	private float mDownX, mLastX;
	private boolean mDragging;

	public EcoGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The gap between children is 4 dp; it is also the frame's stroke width, e.g. 8 px at
		// density 2.0.
		mSpacing = (int) (4 * getResources().getDisplayMetrics().density);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mFramePaint.setStyle(Paint.Style.STROKE);
		mFramePaint.setStrokeWidth(mSpacing);
		mFramePaint.setColor(0xFFFF9800);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int vPad = getPaddingTop() + getPaddingBottom();
		int width = getPaddingLeft() + getPaddingRight(), height = 0;
		// Children are measured with no width limit, so each takes the width it asks for, even
		// wider than the gallery.
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			android.view.ViewGroup.LayoutParams lp = child.getLayoutParams();
			child.measure(getChildMeasureSpec(unspecified, 0, lp.width),
					getChildMeasureSpec(heightMeasureSpec, vPad, lp.height));
			// The gap is added only between children, e.g. three 100 px children with an 8 px gap
			// give 316 px plus the horizontal padding.
			width += child.getMeasuredWidth() + (i > 0 ? mSpacing : 0);
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height + vPad, heightMeasureSpec));
	}

	/**
	 * Places the children in a row from the left padding, centred vertically.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int x = getPaddingLeft();
		int innerH = b - t - getPaddingTop() - getPaddingBottom();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int top = getPaddingTop() + (innerH - child.getMeasuredHeight()) / 2;
			child.layout(x, top, x + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			x += child.getMeasuredWidth() + mSpacing;
		}
		// After the loop x has one trailing gap too many, so it is removed. For example, two 100
		// px children, an 8 px gap, no padding and a 150 px wide view give 208 - 150 = 58 px of
		// scroll range; content narrower than the view gives 0.
		mMaxScroll = Math.max(0, x - mSpacing + getPaddingRight() - (r - l));
		// Pulls the current scroll back into range when a relayout has shrunk the content.
		scrollTo(Math.min(getScrollX(), mMaxScroll), 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = x;
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Only a move beyond the system touch slop starts a drag, so small jitters still count
			// as a tap.
			if (!mDragging && Math.abs(x - mDownX) > mTouchSlop) {
				mDragging = true;
				// Stops an enclosing scrolling parent from taking over the gesture once a
				// horizontal drag has begun.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (mDragging) {
				// Moving the finger left raises the scroll offset by the distance moved, clamped
				// to 0..mMaxScroll.
				scrollTo(Math.max(0, Math.min(mMaxScroll, getScrollX() + (int) (mLastX - x))), 0);
				mLastX = x;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!mDragging) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					// Adds the scroll offset to turn the touch x into content coordinates before
					// comparing it with the children's bounds.
					if (x + getScrollX() >= child.getLeft() && x + getScrollX() < child.getRight()) {
						setSelection(i);
						break;
					}
				}
			}
			break;
		}
		// Consumes every event, including ACTION_DOWN, so that the later move and up events reach
		// this view.
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// mSelectedPosition is -1 when nothing is selected; getChildAt then returns null and no
		// frame is drawn.
		View selected = getChildAt(mSelectedPosition);
		if (selected != null) {
			// Drawn after the children, so the frame lies on top of them, centred on the selected
			// child's edges.
			canvas.drawRect(selected.getLeft(), selected.getTop(), selected.getRight(), selected.getBottom(), mFramePaint);
		}
	}
}
