/*
 * Builds a dialog of colour swatches: a fixed palette added once in the constructor, and a
 * recent-colours row that onStart rebuilds from Storage each time the dialog is shown. A tap on
 * any swatch calls every registered listener with its colour, passes the colour to Storage's
 * history and dismisses. init must run before getInstance returns a dialog; each later init
 * replaces the shared instance, along with its listeners.
 */
package com.sysalor.drawshow.dialog.colorpicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.util.Storage;

import java.util.ArrayList;
import java.util.List;

/**
 * The pen colour picker: the recent colours above a fixed palette. Picking a swatch tells every
 * listener, records the colour in the history and closes the dialog. One instance at a time,
 * made by init and returned by getInstance.
 */
public class ColorPickerDialog extends Dialog {

	public interface OnColorPickedListener {
		void colorChanged(int color);
	}

	private static final int[] PALETTE = {
			0xFF000000, 0xFF555555, 0xFF999999, 0xFFCCCCCC, 0xFFFFFFFF, 0xFF8B4513,
			0xFFFF0000, 0xFFFF8000, 0xFFFFFF00, 0xFF80FF00, 0xFF00C000, 0xFF006400,
			0xFF00FFFF, 0xFF0080FF, 0xFF0000FF, 0xFF8000FF, 0xFFFF00FF, 0xFFFF80C0 };

	/**
	 * Null until init is called; callers of getInstance get whatever the last init made.
	 */
	private static ColorPickerDialog sInstance;

	/**
	 * Listeners are kept for the life of the instance; each one added, duplicates included, is
	 * called once per pick.
	 */
	private final List<OnColorPickedListener> mListeners = new ArrayList<OnColorPickedListener>();
	private final ViewGroup mRecent;

	public static void init(Context context) {
		sInstance = new ColorPickerDialog(context);
	}

	public static ColorPickerDialog getInstance() {
		return sInstance;
	}

	private ColorPickerDialog(Context context) {
		super(context);
		setTitle(R.string.views_color_title);
		setContentView(R.layout.views_color_picker);
		mRecent = (ViewGroup) findViewById(R.id.colorpicker_recent);
		ViewGroup palette = (ViewGroup) findViewById(R.id.colorpicker_palette);
		for (int color : PALETTE) {
			addSwatch(palette, color);
		}
	}

	public void addOnColorPickedListener(OnColorPickedListener listener) {
		mListeners.add(listener);
	}

	/**
	 * Refreshes the recent colours from Storage each time the dialog is shown.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// Clears the row first so that showing the dialog again does not repeat the swatches.
		mRecent.removeAllViews();
		List history = Storage.getColorHistory(getContext());
		if (history != null) {
			for (Object color : history) {
				// History entries are strings holding the colour as a signed decimal int, e.g.
				// "-16777216" for opaque black; a non-numeric entry makes parseInt throw.
				addSwatch(mRecent, Integer.parseInt((String) color));
			}
		}
		// Hides the recent row when there is no history, so only the palette shows.
		mRecent.setVisibility(mRecent.getChildCount() > 0 ? View.VISIBLE : View.GONE);
	}

	private void addSwatch(ViewGroup parent, final int color) {
		float density = getContext().getResources().getDisplayMetrics().density;
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(color);
		// A one-dp grey border keeps light swatches such as white visible against the background.
		drawable.setStroke((int) density, Color.GRAY);
		View swatch = new View(getContext());
		swatch.setBackgroundDrawable(drawable);
		swatch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Listeners run before the history is saved and the dialog closes.
				for (OnColorPickedListener listener : mListeners) {
					listener.colorChanged(color);
				}
				Storage.setColorHistory(getContext(), color);
				dismiss();
			}
		});
		// Swatches are 36 dp squares with 4 dp margins, e.g. 72 px with 8 px margins at density
		// 2.0.
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams((int) (36 * density), (int) (36 * density));
		lp.setMargins((int) (4 * density), (int) (4 * density), (int) (4 * density), (int) (4 * density));
		parent.addView(swatch, lp);
	}
}
