/*
 * Adapter for the gallery grid of painting folders. Thumbnails load through an ImageFileFetcher,
 * and each item carries a delete mark. While delete mode is on, each cell shows a checkbox-like
 * mark. Turning delete mode off deletes every marked folder on disk and removes those items from
 * the shared list.
 */
package com.sysalor.drawshow.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.io.IOHelper;
import com.sysalor.drawshow.util.ImageFileFetcher;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * 画廊中显示的网格
 * 
 */
public class GalleryGridAdapter extends BaseAdapter
{

    private List<Item> mItems;
    private Context mContext;

    private ImageFileFetcher mImageFetcher;// 图片加载工具类
    private boolean isShowDelete;// 判断是否要显示删除的选择标志，true-显示

    public void turnIsShowDelete()
	{
		// Only when leaving delete mode: marked items are deleted and removed through the iterator
		// while walking. For A(marked), B, C(marked) the list becomes [B]. No marked items remain,
		// so the next delete mode starts with nothing checked.
		if (isShowDelete && mItems != null && mItems.size() > 0)
		{
			ListIterator<GalleryGridAdapter.Item> iterator = mItems
					.listIterator();
			while (iterator.hasNext())
			{
				GalleryGridAdapter.Item item = iterator.next();
				if (item.mIsDelete)
				{
					IOHelper.deleteDirectory(item.path);
					iterator.remove();
				}
			}
		}
		isShowDelete = !isShowDelete;
		notifyDataSetChanged();
	}

	public boolean isShowDelete()
	{
		return isShowDelete;
	}
	
	public void remove(int position)
	{
		mItems.remove(position);
		notifyDataSetChanged();
	}

	public GalleryGridAdapter(Context context, List<GalleryGridAdapter.Item> items,
                              ImageFileFetcher imageFetcher)
    {
        mItems = items;
        mContext = context;
        mImageFetcher = imageFetcher;
    }

    public GalleryGridAdapter(Context context)
    {
        // With a null fetcher, getView skips image loading.
        this(context, new ArrayList<GalleryGridAdapter.Item>(), null);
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
        ViewHolder mHolder = null;
        if (convertView == null) {
            // New cells store their ViewHolder in the tag, and recycled cells read it back.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.gallery_item, null);
            ImageView icon = (ImageView) convertView.findViewById(R.id.gallery_item_icon);
            ImageView deleteView = (ImageView) convertView.findViewById(R.id.delete_markView);
            //缓存View
			mHolder = new ViewHolder(icon, deleteView);
			convertView.setTag(mHolder);
        }else
        {
			mHolder = (ViewHolder) convertView.getTag();
        }

		Item item = (Item) getItem(position);
        if (mImageFetcher != null)
            mImageFetcher.loadImage(item.thumbnailPath, mHolder.mIconImgView);//异步加载图片
		// The mark is visible only in delete mode. Its image follows item.mIsDelete.
		mHolder.mDeleteImgView.setVisibility(isShowDelete ? View.VISIBLE : View.GONE);
        if (isShowDelete)
        {
			mHolder.mDeleteImgView.setImageResource(item.mIsDelete ? R.drawable.choice : R.drawable.no_choise_shape);
        }
        return convertView;
    }

    /**
     * Does not notify. Callers must call notifyDataSetChanged themselves.
     */
    public void setItems(List<Item> itemList) { mItems = itemList; }

    /**
     * parent, view and id are unused. Flips the mark of the item at position and always returns
     * true.
     */
    public boolean turnItemDelete(AdapterView<?> parent, View view, int position, long id)
    {
    	Item item=(Item) getItem(position);
    	if (item!=null)
		{
			item.mIsDelete = !item.mIsDelete;
		}
    	notifyDataSetChanged();
        return true;
    }

    public List<Item> getItemList() { return mItems; }
    
    public static class Item
    {
        public Bitmap image;
        public String path;
        public String thumbnailPath;
		public boolean mIsDelete;

        public Item(String path, String thumbnailPath) {
            this.path = path;
            this.thumbnailPath = thumbnailPath;
        }
    }

	class ViewHolder
	{
		public ImageView mIconImgView;
		public ImageView mDeleteImgView;
		public boolean mIsDeleteStatus;

		public ViewHolder(ImageView icon, ImageView delImgView)
		{
			mIconImgView = icon;
			mDeleteImgView = delImgView;
		}

		/**
		 * Draws from mIsDeleteStatus, not from any item's mIsDelete.
		 */
		public void updateDeleteIcon()
		{
			mDeleteImgView.setImageResource(mIsDeleteStatus ? R.drawable.choice : R.drawable.no_choise_shape);
		}
	}
}
