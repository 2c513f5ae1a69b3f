/*
 * Shows saved paintings as a grid of thumbnails. onCreate sets up the thumbnail fetcher and starts
 * a background thread that scans the student folder, newest folder first, and fills itemList. That
 * thread posts MESSAGE_FETCH_DATA_DONE to a Handler, whose callback passes the list to the
 * GalleryGridAdapter and refreshes the grid. Tapping a cell either toggles its delete mark or
 * opens MainActivity with the painting's path, depending on the adapter's delete mode. The fetcher
 * is paused, resumed, flushed and closed across the lifecycle callbacks.
 */
package com.sysalor.drawshow.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.sysalor.drawshow.Globals;
import com.sysalor.drawshow.MainActivity;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.SelectType;
import com.sysalor.drawshow.adapter.GalleryGridAdapter;
import com.sysalor.drawshow.io.IOHelper;
import com.sysalor.drawshow.util.ImageCache;
import com.sysalor.drawshow.util.ImageFileFetcher;
import com.sysalor.drawshow.util.Predefine;
import com.sysalor.drawshow.util.UMengEventUtil;
import com.sysalor.drawshow.util.Utils;
import com.sysalor.drawshow.util.ViewPressEffectHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class GalleryFragment extends Fragment implements AdapterView.OnItemClickListener,Handler.Callback
{
	/**
	 * The only message what-code handled by handleMessage.
	 */
	public final static int MESSAGE_FETCH_DATA_DONE = 0;
	private final static String TAG = "GalleryFragment";
	private final static String IMAGE_CACHE_DIR = "galleryThumbs";
    private List<GalleryGridAdapter.Item> itemList = new ArrayList<GalleryGridAdapter.Item>();
    private GalleryGridAdapter mAdapter = null;

    private ImageFileFetcher mImageFetcher;

    private int mWidth, mHeight;
	private Handler handler;
    
    private ImageView mDeleteImageView;
    private ImageView mBackImgView;
    private ImageView mNewImageView;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Built on the thread running onCreate, so handleMessage runs there too, after onCreate
		// has returned and mAdapter exists.
		handler = new Handler(this);
		
		// Thumbnails are cached in memory only, at the 0.25 size fraction, with the disk cache
		// turned off.
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
				getActivity(), IMAGE_CACHE_DIR);
		cacheParams.setMemCacheSizePercent(0.25f);
		cacheParams.diskCacheEnabled = false;

		// Inflates a grid cell only to read the icon's layout width and height, so the fetcher is
		// built with the cell's image size.
		View v = LayoutInflater.from(getActivity()).inflate(
				R.layout.gallery_item, null);
		ImageView image = (ImageView) v.findViewById(R.id.gallery_item_icon);
		ViewGroup.LayoutParams para = image.getLayoutParams();
		mWidth = para.width;
		mHeight = para.height;
		Log.i("test", "width=" + para.width + ", height=" + para.height);
		
		mImageFetcher = new ImageFileFetcher(getActivity(), mWidth,
				mHeight);
		mImageFetcher.setLoadingImage(R.drawable.empty_photo);
		mImageFetcher.addImageCache(getActivity().getSupportFragmentManager(),
				cacheParams);
		mImageFetcher.setImageFadeIn(false);
		// The scan starts before mAdapter is built, but results arrive only through the handler.
		// The adapter below is given this same itemList instance.
		fetchData();
		mAdapter = new GalleryGridAdapter(getActivity(), itemList, mImageFetcher);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.activity_gallery, container, false);
		GridView mGridView = (GridView) v
				.findViewById(R.id.grid_view_for_gallery);
		mGridView.setAdapter(mAdapter);
		// A transparent selector hides the grid's default press highlight.
		mGridView.setSelector(new ColorDrawable(0));
		mGridView.setOnItemClickListener(this);

		mGridView.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(final AbsListView absListView,
											 final int scrollState)
			{
				// Flinging pauses the fetcher only when Utils.hasHoneycomb() is false. Any other
				// scroll state resumes it.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)
				{
					if (!Utils.hasHoneycomb())
					{
						mImageFetcher.setPauseWork(true);
					}
				} else
				{
					mImageFetcher.setPauseWork(false);
				}
			}

			@Override
			public void onScroll(final AbsListView absListView,
								 final int firstVisibleItem, final int visibleItemCount,
								 final int totalItemCount)
			{
			}
		});
		initButton(v);
		return v;
	}

	@Override
	@TargetApi(16)
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id)
	{
		// In delete mode a tap only toggles that item's mark and opens nothing.
		if (mAdapter.isShowDelete())
		{
			mAdapter.turnItemDelete(parent, v, position, id);
		} else
		{
			GalleryGridAdapter.Item item = (GalleryGridAdapter.Item) mAdapter.getItem(position);
			
			// The selection type is stored in a global before MainActivity starts.
			Globals.mSelectType = SelectType.GALLERY;
			UMengEventUtil.UmengAddSelfEvent(getActivity(),	UMengEventUtil.event_my_gallery_item);
			Intent intent = new Intent(getActivity(), MainActivity.class);
			intent.putExtra("paintingPath", item.path);
			startActivity(intent);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}

	private void fetchData()
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// If the folder is unknown, IOHelper is initialised and asked once more. A second
				// failure returns without sending the done message, so the grid stays as it was.
				String studentRoot = IOHelper.getStudentFolder();
				if (studentRoot == null)
				{
					IOHelper.init(getContext());
					studentRoot = IOHelper.getStudentFolder();
					if (studentRoot == null)
					{
						Log.w(Predefine.TAG, "创建目录失败");
						return;
					}
				}
				File studentFolder = new File(studentRoot);
				if (!studentFolder.exists())
				{
					// This branch also sends no done message.
					Log.w(Predefine.TAG, "用户目录未创建");
				} else
				{
					File[] paintingFolderArray = studentFolder.listFiles();
					// listFiles returns null when the path can't be listed, so an empty array
					// stands in.
					if (paintingFolderArray == null) paintingFolderArray = new File[0];
					// Sorts by lastModified, descending. For lhs at 200 and rhs at 100,
					// compare(100, 200) is negative, so the newer lhs comes first.
					Arrays.sort(paintingFolderArray, new Comparator<File>()
					{
						@Override
						public int compare(File lhs, File rhs)
						{
							return Long.compare(rhs.lastModified(), lhs.lastModified());
						}
					});
					// Cleared so that a repeated scan does not append duplicates.
					itemList.clear();

					for (File folder : paintingFolderArray)
					{
						// Only non-file entries are treated as painting folders. A folder becomes
						// an item only if its thumbnail file exists, and its path is stored with a
						// trailing "/".
						if (!folder.isFile())
						{
							
							// 添加缩略图
							String thumbnailFilePath = IOHelper
									.getThumbnailFilePath(folder
											.getAbsolutePath() + "/");
							File file = new File(thumbnailFilePath);
							if (file != null && file.exists())
							{
                                GalleryGridAdapter.Item item = new GalleryGridAdapter.Item(folder.getAbsolutePath() + "/",
										thumbnailFilePath);
								itemList.add(item);
							}

						}
					}
					handler.sendEmptyMessage(MESSAGE_FETCH_DATA_DONE);
				}
			}
		}).start();
	}

	public void onResume()
	{
		super.onResume();
		// Undoes the early-exit flag that onPause sets.
		mImageFetcher.setExitTasksEarly(false);
		mAdapter.notifyDataSetChanged();
		MobclickAgent.onResume(getActivity());
		UMengEventUtil.UmengAddSelfEvent(getActivity(),	UMengEventUtil.event_my_gallery_item);

	}

	public void onPause()
	{
		super.onPause();
		// Clears any pause left by a fling before telling pending tasks to stop and flushing the
		// cache.
		mImageFetcher.setPauseWork(false);
		mImageFetcher.setExitTasksEarly(true);
		mImageFetcher.flushCache();
		MobclickAgent.onPause(getActivity());

	}

	public void onDestroy()
	{
		super.onDestroy();
		mImageFetcher.closeCache();
	}

	private void initButton(View v)
	{

		mBackImgView = (ImageView) v.findViewById(R.id.imageview_back);
		ViewPressEffectHelper.attach(mBackImgView);
		mNewImageView = (ImageView) v.findViewById(R.id.imageview_new);
		ViewPressEffectHelper.attach(mNewImageView);
		mDeleteImageView = (ImageView) v.findViewById(R.id.imageview_delete);
		ViewPressEffectHelper.attach(mDeleteImageView);

		// 返回
		mBackImgView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				GalleryFragment.this.getActivity().finish();
			}
		});
		// 新的
		mNewImageView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				UMengEventUtil.UmengAddSelfEvent(GalleryFragment.this.getActivity(), UMengEventUtil.event_create_new);
				
				Globals.mSelectType = SelectType.NEW;
				Intent intent = new Intent(getActivity(), MainActivity.class);
				
				startActivity(intent);
			}
		});
		// 删除
		mDeleteImageView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Leaving delete mode makes the adapter delete every marked folder. The icon then
				// shows the new mode.
				mAdapter.turnIsShowDelete();
				mDeleteImageView
						.setImageResource(mAdapter.isShowDelete() ? R.drawable.select_delete
								: R.drawable.delete);
			}
		});
	}

	/**
	 * 返回键：处于删除选择状态时退出该状态
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{

		boolean flag = false;
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			// Back leaves delete mode the same way the delete button does, so marked folders are
			// deleted here as well. It returns true only in that case.
			if (mAdapter.isShowDelete())
			{
				// 如果处于选择删除状态
				mAdapter.turnIsShowDelete();
				mDeleteImageView.setImageResource(R.drawable.delete);
				// 消费了这次事件
				flag = true;
			}
			break;
		default:
			break;
		}
		return flag;
	}

	@Override
	public boolean handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case MESSAGE_FETCH_DATA_DONE:
			refreshData();
			break;
		}
		// Returning false lets the Handler's own handleMessage run too.
		return false;
	}

	protected void refreshData()
	{
		// Hands the adapter the list the scan thread filled, then redraws.
		mAdapter.setItems(itemList);
		mAdapter.notifyDataSetChanged();
	}
}
