package com.sysalor.drawshow.bean;

import android.graphics.Color;

/**
 * The drawing tools' settings: each tool keeps its own colour, alpha and width.
 */
public class EditToolData {
	public SelectType mSelectType = SelectType.Pen;
	public int mPenColor = Color.BLACK;
	public int mPenAlpha = 255;
	public float mPenWidth = 4.0f;
	public int mPenBlendColor = Color.BLACK;
	public int mPenBlendAlpha = 128;
	public float mPenBlendWidth = 10.0f;
	public float mEraseWidth = 10.0f;
	public int mEraseBlendColor = Color.WHITE;
	public int mEraseBlendAlpha = 128;
	public float mEraseBlendWidth = 10.0f;
	public RecordState mRecordState = RecordState.STOP;
	public boolean mDisplayTools = true;
}
