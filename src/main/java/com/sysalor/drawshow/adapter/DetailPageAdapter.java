/*
 * Lists painting items, each showing a thumbnail fetched through Volley's ImageLoader and a
 * step-count label. The static mImgMap records, per ImageView hash code, the URL last requested
 * for that view. Because of this, a recycled view ignores responses meant for an item it no longer
 * shows. performDelete deletes an item's folder and drops the item only if that succeeds.
 */
package com.sysalor.drawshow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.io.IOHelper;
import com.sysalor.drawshow.network.http.VolleyUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DetailPageAdapter extends BaseAdapter
{

	private List<Item> mItems;
	private Context mContext;

	public void turnIsShowDelete()
	{
		isShowDelete = !isShowDelete;
		notifyDataSetChanged();
	}

	public boolean isShowDelete()
	{
		return isShowDelete;
	}

	/**
	 * parent, view and id are ignored. The result is IOHelper.deleteDirectory's, and the list
	 * shrinks only when it is true.
	 */
	public boolean performDelete(AdapterView<?> parent, View view, int position, long id)
	{
		Item item = mItems.get(position);
		String path = item.path;
		boolean result = IOHelper.deleteDirectory(path);
		if (result)
		{
			remove(position);
		}
		return result;
	}

	public void remove(int position)
	{
		mItems.remove(position);
		notifyDataSetChanged();
	}

	/**
	 * mImgMap is static, so clearing it here also clears entries held for views of other
	 * instances.
	 */
	public DetailPageAdapter(Context context, List<Item> items)
	{
		mImgMap.clear();
		mItems = items;
		mContext = context;
	}

	/**
	 * Unlike remove, this does not call notifyDataSetChanged.
	 */
	public void setItems(List<Item> items)
	{
		mImgMap.clear();
		mItems = items;
	}

	public DetailPageAdapter(Context context)
	{
		this(context, new ArrayList<Item>());
	}

	@Override
	public int getCount()
	{
		return mItems.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final int resId = R.layout.square_view_item;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(mContext).inflate(resId, null);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.square_item_icon);
		TextView step = (TextView) convertView.findViewById(R.id.textview_item_step);
		Item item = (Item) getItem(position);
		// getImageListener runs before get, so the view-to-URL entry exists even when get answers
		// at once from cache.
		VolleyUtility.getImageLoader().get(
				item.ThumbnailPath,
				getImageListener(item.ThumbnailPath, image, R.drawable.empty_photo,
						R.drawable.error_image));
		// For totalStep 5 this reads "5steps". The label is hidden when totalStep is 0 or less.
		step.setText(item.totalStep + "steps");
		step.setVisibility(item.totalStep > 0 ? View.VISIBLE : View.GONE);
		// The view's tag holds the item's folder path.
		convertView.setTag(item.path);
		return convertView;
	}


	public static class Item
	{
		public String tag;
		public String text;
		public int totalStep;
		public String path;
		public String ThumbnailPath;

		public Item(String text, int totalStep, String path, String ThumbnailPath)
		{
			this.text = text;
			this.totalStep = totalStep;
			this.path = path;
			this.ThumbnailPath = ThumbnailPath;
		}
	}

	private boolean isShowDelete;// 判断是否要显示删除的选择标志，true-显示

	public void clear()
	{
		mImgMap.clear();
	}

	/**
	 * Keyed by view.hashCode(). Each new request for a view overwrites its entry.
	 */
	public static HashMap<Integer, String> mImgMap = new HashMap<Integer, String>();

	public static ImageLoader.ImageListener getImageListener(final String url,
			final ImageView view, final int defaultImageResId,
			final int errorImageResId)
	{
		mImgMap.put(view.hashCode(), url);
		return new ImageLoader.ImageListener()
		{

			@Override
			public void onErrorResponse(VolleyError error)
			{
				// An errorImageResId of 0 means no error image. The error image is shown only if
				// the view still belongs to this url.
				if (errorImageResId != 0 && url.equals(mImgMap.get(view.hashCode())))
				{
					view.setImageResource(errorImageResId);
				}
			}

			@Override
			public void onResponse(ImageLoader.ImageContainer response,
					boolean isImmediate)
			{
				String key = response.getRequestUrl();
				// Responses for a URL other than the view's latest request are dropped. A null
				// bitmap on a match shows the default image, when one is given.
				if (mImgMap.containsKey(view.hashCode())
						&& mImgMap.get(view.hashCode()).equals(key))
				{
					if (response.getBitmap() != null)
					{
						view.setImageBitmap(response.getBitmap());
					} else if (defaultImageResId != 0)
					{
						view.setImageResource(defaultImageResId);
					}
				}
			}
		};
	}
}
