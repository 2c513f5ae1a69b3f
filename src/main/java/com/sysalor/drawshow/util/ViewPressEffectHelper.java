package com.sysalor.drawshow.util;

import android.view.MotionEvent;
import android.view.View;

public class ViewPressEffectHelper {
	/** Dims the view to half alpha while it is pressed; clicks still go through. */
	public static void attach(View view) {
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getActionMasked();
				if (action == MotionEvent.ACTION_DOWN) {
					v.setAlpha(0.5f);
				} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
					v.setAlpha(1f);
				}
				return false;
			}
		});
	}
}
