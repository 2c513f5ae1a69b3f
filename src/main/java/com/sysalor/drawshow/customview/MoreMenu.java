package com.sysalor.drawshow.customview;

import android.content.Context;

import com.sysalor.drawshow.R;

/**
 * The "more" menu of the lesson list: a PopMenu with the icon-and-text row layout.
 */
public class MoreMenu extends PopMenu {

	public MoreMenu(Context context) {
		super(context, R.layout.views_menu_item, 180);
	}
}
