package com.sysalor.drawshow.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.sysalor.drawshow.util.DrawConstants;

/**
 * Draws a sample stroke (a gentle curve across the view) with the given width and colour, to
 * preview the pen width or, for TS_PEN, the transparency.
 */
public class ShowLineView extends View {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();

	public ShowLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setAttr(float width, int color, int penType) {
		setAttr(width, color, penType, 0);
	}

	/**
	 * @param alpha for TS_PEN the transparency slider value: the line is drawn with alpha
	 *            255 - alpha. Ignored for other pens, which draw opaque.
	 */
	public void setAttr(float width, int color, int penType, int alpha) {
		mPaint.setStrokeWidth(width);
		mPaint.setColor(color);
		mPaint.setAlpha(penType == DrawConstants.PEN_TYPE.TS_PEN ? 255 - alpha : 255);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight();
		float half = mPaint.getStrokeWidth() / 2;
		mPath.reset();
		mPath.moveTo(getPaddingLeft() + half, h / 2);
		mPath.cubicTo(w / 3, h / 4, w * 2 / 3, h * 3 / 4, w - getPaddingRight() - half, h / 2);
		canvas.drawPath(mPath, mPaint);
	}
}
