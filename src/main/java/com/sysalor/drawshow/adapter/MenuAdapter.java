/*
 * Shows PopMenu items as rows with an icon, a text and a divider. The adapter holds its own list
 * instead of ArrayAdapter's storage, so getCount, getItem and getView read mList. The divider is
 * hidden on the last row.
 */
package com.sysalor.drawshow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.customview.PopMenu;

import java.util.ArrayList;

public class MenuAdapter extends ArrayAdapter<PopMenu.Item>
{

	private int mLayoutId;
	private Context mContext;
	private ArrayList<PopMenu.Item> mList;

	@Override
	public int getCount()
	{
		return mList.size();
	}

	@Override
	public PopMenu.Item getItem(int position)
	{
		return mList.get(position);
	}

	public MenuAdapter(Context context, int resID, ArrayList<PopMenu.Item> list)
	{
		// Only the layout id goes to ArrayAdapter. Its own storage stays empty, and inherited add
		// or clear calls do not change mList.
		super(context, resID);
		this.mContext = context;
		this.mLayoutId = resID;
		this.mList = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if(convertView == null)
		{
			// The layout must contain imgview_menu_icon, textview_menu_name and item_divider.
			convertView = LayoutInflater.from(mContext).inflate(mLayoutId, null);
			ImageView imgView = (ImageView) convertView.findViewById(R.id.imgview_menu_icon);
			TextView txtView = (TextView) convertView.findViewById(R.id.textview_menu_name);
			View view = convertView.findViewById(R.id.item_divider);
			holder = new ViewHolder(imgView, txtView, view);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();
		}

		holder.mIcon.setImageResource(mList.get(position).imgId);
		holder.mTextView.setText(mList.get(position).text);
		// With 3 items, position 2 hides its divider, and positions 0 and 1 show theirs.
		holder.mDivider.setVisibility(position == mList.size() -1 ? View.GONE : View.VISIBLE);
		return convertView;
	}

	class ViewHolder
	{
		public ImageView mIcon;
		public TextView mTextView;
		public View mDivider;

		public ViewHolder(ImageView icon, TextView textView, View divider)
		{
			mIcon = icon;
			mTextView = textView;
			mDivider = divider;
		}
	}
}
