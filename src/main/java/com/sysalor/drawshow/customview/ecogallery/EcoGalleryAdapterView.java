package com.sysalor.drawshow.customview.ecogallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * A view group showing one child per adapter item, with one selected item. Subclasses lay the
 * children out.
 */
public abstract class EcoGalleryAdapterView<T extends Adapter> extends ViewGroup {

	public interface OnItemSelectedListener {
		void onItemSelected(EcoGalleryAdapterView<?> parent, View view, int position, long id);

		void onNothingSelected(EcoGalleryAdapterView<?> parent);
	}

	protected T mAdapter;
	protected int mSelectedPosition = -1;
	private OnItemSelectedListener mOnItemSelectedListener;

	public EcoGalleryAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Replaces the children with a view for every item of the adapter, nothing selected.
	 */
	public void setAdapter(T adapter) {
		mAdapter = adapter;
		mSelectedPosition = -1;
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			addView(adapter.getView(i, null, this));
		}
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		mOnItemSelectedListener = listener;
	}

	/**
	 * Selects the item (its child gets setSelected(true)) and tells the listener.
	 */
	public void setSelection(int position) {
		mSelectedPosition = position;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == position);
		}
		invalidate();
		if (mOnItemSelectedListener != null) {
			mOnItemSelectedListener.onItemSelected(this, getChildAt(position), position,
					mAdapter.getItemId(position));
		}
	}
}
