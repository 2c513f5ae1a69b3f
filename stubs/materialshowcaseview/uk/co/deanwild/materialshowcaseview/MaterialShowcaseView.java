// Stand-in for the MaterialShowcaseView library: an overlay that dims the screen around one view and shows a hint.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MaterialShowcaseView extends FrameLayout {

	private final ViewGroup mDecor;
	private final View mTarget;
	private final boolean mRectangle;
	private final boolean mDismissOnTouch;
	private final String mSingleUseId;
	private final TextView mText;
	private final Paint mDimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean mHilitClick;
	private boolean mHilitTouch;
	private boolean mPassing;
	/** Run when the overlay is dismissed (a sequence shows its next item). */
	Runnable mOnDismiss;

	private MaterialShowcaseView(Builder b) {
		super(b.mActivity);
		mDecor = (ViewGroup) b.mActivity.getWindow().getDecorView();
		mTarget = b.mTarget;
		mRectangle = b.mRectangle;
		mDismissOnTouch = b.mDismissOnTouch;
		mSingleUseId = b.mSingleUseId;
		mDimPaint.setColor(0xB3000000);
		setWillNotDraw(false);
		mText = new TextView(b.mActivity);
		mText.setText(b.mContent);
		mText.setTextColor(Color.WHITE);
		mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		mText.setGravity(Gravity.CENTER);
		int pad = (int) (32 * getResources().getDisplayMetrics().density);
		mText.setPadding(pad, pad, pad, pad);
		addView(mText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("material_showcaseview_prefs", Context.MODE_PRIVATE);
	}

	/** Forgets every single-use id and fired sequence, so they show again. */
	public static void resetAll(Context context) {
		prefs(context).edit().clear().apply();
	}

	/** A tap on the target also clicks it (and dismisses the overlay). */
	public void setHilitClick(boolean hilitClick) {
		mHilitClick = hilitClick;
	}

	/** Touches that start on the target are passed through to it (they don't dismiss the overlay). */
	public void setHilitTouch(boolean hilitTouch) {
		mHilitTouch = hilitTouch;
	}

	private void attach() {
		if (mSingleUseId != null && prefs(getContext()).getBoolean(mSingleUseId, false)) {
			return;
		}
		mDecor.addView(this, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The text goes in the half of the screen away from the target.
		Rect r = targetRect();
		((LayoutParams) mText.getLayoutParams()).gravity =
				r != null && r.centerY() < mDecor.getHeight() / 2 ? Gravity.BOTTOM : Gravity.TOP;
	}

	private void dismiss() {
		mDecor.removeView(this);
		if (mSingleUseId != null) {
			prefs(getContext()).edit().putBoolean(mSingleUseId, true).apply();
		}
		if (mOnDismiss != null) {
			mOnDismiss.run();
		}
	}

	/** The target's bounds in this view's coordinates, or null when there is no shown, laid-out target. */
	private Rect targetRect() {
		if (mTarget == null || !mTarget.isShown() || mTarget.getWidth() == 0) {
			return null;
		}
		int[] t = new int[2];
		int[] o = new int[2];
		mTarget.getLocationInWindow(t);
		getLocationInWindow(o);
		int left = t[0] - o[0], top = t[1] - o[1];
		return new Rect(left, top, left + mTarget.getWidth(), top + mTarget.getHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Path dim = new Path();
		dim.setFillType(Path.FillType.EVEN_ODD);
		dim.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
		Rect r = targetRect();
		if (r != null && mRectangle) {
			dim.addRect(new RectF(r), Path.Direction.CW);
		} else if (r != null) {
			dim.addCircle(r.exactCenterX(), r.exactCenterY(),
					(float) Math.hypot(r.width(), r.height()) / 2, Path.Direction.CW);
		}
		canvas.drawPath(dim, mDimPaint);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		Rect r = targetRect();
		boolean onTarget = r != null && r.contains((int) ev.getX(), (int) ev.getY());
		if (action == MotionEvent.ACTION_DOWN) {
			mPassing = mHilitTouch && onTarget;
		}
		if (mPassing) {
			MotionEvent e = MotionEvent.obtain(ev);
			e.offsetLocation(-r.left, -r.top);
			mTarget.dispatchTouchEvent(e);
			e.recycle();
		} else if ((action == MotionEvent.ACTION_UP || mDismissOnTouch && action == MotionEvent.ACTION_DOWN)
				&& getParent() != null) {
			dismiss();
			if (onTarget && mHilitClick) {
				mTarget.performClick();
			}
		}
		return true;
	}

	public static class Builder {
		final Activity mActivity;
		View mTarget;
		String mContent;
		int mDelay;
		String mSingleUseId;
		boolean mRectangle;
		boolean mDismissOnTouch;

		public Builder(Activity activity) {
			mActivity = activity;
		}

		public Builder setTarget(View target) {
			mTarget = target;
			return this;
		}

		public Builder setContentText(String content) {
			mContent = content;
			return this;
		}

		/** Milliseconds before the overlay appears. */
		public Builder setDelay(int delay) {
			mDelay = delay;
			return this;
		}

		/** Shows this highlight only until it is first dismissed (remembered until resetAll). */
		public Builder singleUse(String id) {
			mSingleUseId = id;
			return this;
		}

		public Builder withRectangleShape() {
			mRectangle = true;
			return this;
		}

		/** Dismisses on the first touch (down) anywhere instead of on a tap's release. */
		public Builder setDismissOnTouch(boolean dismissOnTouch) {
			mDismissOnTouch = dismissOnTouch;
			return this;
		}

		/**
		 * Posts the overlay to the main looper after the delay (not shown if its single-use id was
		 * already dismissed) and returns it at once.
		 */
		public MaterialShowcaseView show() {
			MaterialShowcaseView view = new MaterialShowcaseView(this);
			new Handler(Looper.getMainLooper()).postDelayed(view::attach, mDelay);
			return view;
		}
	}
}
