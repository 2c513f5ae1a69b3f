/*
 * Shows a list of icon-and-text entries in a focusable popup below an anchor view. Entries are
 * appended with addItem, which resolves the text resource and stores an Item in mItems; a row tap
 * looks the Item up in mItems by its list position, passes it to the listener if one is set, then
 * closes the popup. Items can be added before or after the popup is shown.
 */
package com.sysalor.drawshow.customview;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.adapter.MenuAdapter;

import java.util.ArrayList;

/**
 * A drop-down list of icon and text entries in a PopupWindow. Tapping an entry calls the listener
 * and closes the menu; a tap outside closes it too.
 */
public class PopMenu {

	public interface OnItemSelectedListener {
		void selected(View view, Item item, int position);
	}

	public static class Item {
		public final int id;
		public final int imgId;
		public final String text;

		public Item(int id, int imgId, String text) {
			this.id = id;
			this.imgId = imgId;
			this.text = text;
		}
	}

	private final Context mContext;
	/**
	 * Items in the order they were added; a row's list position is used as the index into this
	 * list when it is tapped.
	 */
	private final ArrayList<Item> mItems = new ArrayList<Item>();
	private final MenuAdapter mAdapter;
	private final PopupWindow mPopupWindow;
	private OnItemSelectedListener mListener;

	/**
	 * @param rowLayoutId row layout for MenuAdapter
	 * @param widthDp width of the menu
	 */
	public PopMenu(Context context, int rowLayoutId, int widthDp) {
		mContext = context;
		mAdapter = new MenuAdapter(context, rowLayoutId, mItems);
		ListView listView = new ListView(context);
		listView.setDivider(null);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mListener != null) {
					mListener.selected(view, mItems.get(position), position);
				}
				// Closes the menu after the listener has run, even when no listener is set.
				mPopupWindow.dismiss();
			}
		});
		// Converts the width from dp to pixels, e.g. 180 dp at density 2.0 gives 360 px; the
		// height wraps the rows.
		int width = (int) (widthDp * context.getResources().getDisplayMetrics().density);
		// Focusable, so the popup takes key events such as back while it is open.
		mPopupWindow = new PopupWindow(listView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.views_popmenu_bg));
		// Together with the background drawable set above, this lets a touch outside the popup
		// dismiss it.
		mPopupWindow.setOutsideTouchable(true);
	}

	public void addItem(int textResId, int iconResId, int id) {
		// Notifies the adapter after each add so an open list shows the new row.
		mItems.add(new Item(id, iconResId, mContext.getString(textResId)));
		mAdapter.notifyDataSetChanged();
	}

	public void showAsDropDown(View anchor) {
		mPopupWindow.showAsDropDown(anchor);
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		mListener = listener;
	}
}
