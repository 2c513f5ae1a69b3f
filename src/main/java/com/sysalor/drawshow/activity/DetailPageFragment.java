/*
 * Shows a grid of drawing entries for one folder level, built by merging a locally stored list
 * with a JSON list from the server, and lets the user open an entry, download it or step into it.
 * mPageList works as a stack of pages (url, parent dir): setUrl resets it to one root page,
 * tapping an entry without steps pushes a page, and onBackPressed pops one, while startRequestData
 * always loads the top page into itemList. Local reads run on a worker thread and post their merge
 * through the Handler, Volley delivers server results, and both paths end in refreshData, which
 * hands itemList to the adapter. Entries with steps open MainActivity on a local folder, first
 * downloading and unzipping the package with DownloadTask when that folder is missing. On creation
 * checkData runs an unzip step whose messages drive a progress dialog and a reload of the root
 * page.
 */
package com.sysalor.drawshow.activity;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.JsonArrayRequest;
import com.sysalor.drawshow.Globals;
import com.sysalor.drawshow.MainActivity;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.SelectType;
import com.sysalor.drawshow.adapter.DetailPageAdapter;
import com.sysalor.drawshow.bean.PageData;
import com.sysalor.drawshow.bean.PicTypeData;
import com.sysalor.drawshow.customview.BaseFragment;
import com.sysalor.drawshow.customview.MoreMenu;
import com.sysalor.drawshow.customview.PopMenu;
import com.sysalor.drawshow.dialog.AboutDialog;
import com.sysalor.drawshow.dialog.FeedbackDialog;
import com.sysalor.drawshow.interfaces.UnzipInterface;
import com.sysalor.drawshow.io.IOHelper;
import com.sysalor.drawshow.io.PicTypeHelper;
import com.sysalor.drawshow.network.http.VolleyUtility;
import com.sysalor.drawshow.util.ImageCache;
import com.sysalor.drawshow.util.ImageResizer;
import com.sysalor.drawshow.util.Predefine;
import com.sysalor.drawshow.util.UMengEventUtil;
import com.sysalor.drawshow.util.UnzipUtil;
import com.sysalor.drawshow.util.Utils;
import com.sysalor.drawshow.util.ViewPressEffectHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

public class DetailPageFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, Handler.Callback {
	public final static int MESSAGE_INIT_DATA_BEGIN = 0;
	public final static int MESSAGE_INIT_DATA_DONE = 1;
	public static final int MESSAGE_FETCH_DATA_DONE = 2;

	private static final String IMAGE_CACHE_DIR = "detailThumbs";
	private final static String TAG = "DetailPageFragment";
	private static final int MENU_HELP = 0;
	private static final int MENU_SEND = 1;
	private static final int MENU_ABOUT = 2;

	protected ImageView mNewImageView;
	protected ImageView mGalleryImageView;
	protected ImageView mMoreImageView;
	private ImageView mBackBtn;
	private MoreMenu mMoreMenu;

	private DetailPageAdapter mAdapter;
	private Bitmap mBgBitmap;
	private ImageView mListBg;

	int mScreenW, mScreenH;
	ProgressDialog mProgressDialog;
	private ProgressDialog zipProgressBar;

	/**
	 * Set to true once the startup unzip reports completion.
	 */
	AtomicBoolean mIsDataReady = new AtomicBoolean(false);

	private Handler handler;

	/**
	 * Backing list for the grid: cleared on every page load, filled by both the local and the
	 * server fetch, and matched between them by title text.
	 */
	private List<DetailPageAdapter.Item> itemList = new ArrayList<DetailPageAdapter.Item>();
	private List<DetailPageAdapter.Item> tmpList = new ArrayList<DetailPageAdapter.Item>();

	private final String guide_new = "guide_new";
	private final String guide_gallery = "guide_gallery";

	/**
	 * Stays null until playGuide first builds the guide, so the guide is built at most once per
	 * fragment instance.
	 */
	private MaterialShowcaseSequence mShowcaseSeq = null;

    /**
     * Overwritten by each fetchDataFromLocal call before its worker thread reads it.
     */
    private String mParentDir; //父目录

    private List<PageData> mPageList = new ArrayList<PageData>(); //需要加载的路径列表

	public DetailPageFragment() {
		super();
	}

	/**
	 * Resets the page stack to a single root page and returns this for chaining. onCreate loads
	 * the stack as it stands at that point, and an empty stack loads nothing.
	 */
	public DetailPageFragment setUrl(String url, String parentDir) {
        initPageList();
        addPageData(url, parentDir);
		return this;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before startRequestData, because it creates the handler that fetchDataFromLocal
		// posts its merge to.
		checkData();

		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(getActivity(),
				IMAGE_CACHE_DIR);

		cacheParams.setMemCacheSizePercent(0.25f); // Set memory cache to 25% of mem
													// class
		cacheParams.diskCacheEnabled = false;

		startRequestData();

		// mAdapter is still null while startRequestData runs above, so its refreshData call does
		// nothing. The adapter is built here over itemList and picks up the later merges.
		mAdapter = new DetailPageAdapter(getActivity(), itemList);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_detail, container, false);

		WindowManager wm = getActivity().getWindowManager();
		// The screen size is the target size when the full-screen background bitmap is decoded
		// with sampling.
		mScreenW = wm.getDefaultDisplay().getWidth();
		mScreenH = wm.getDefaultDisplay().getHeight();

		mListBg = (ImageView) v.findViewById(R.id.detail_bg);
		mBgBitmap = ImageResizer.decodeSampledBitmapFromResource(
				getResources(), R.drawable.list_bg, mScreenW, mScreenH,
				null);
		mListBg.setImageBitmap(mBgBitmap);

		// 列表
		GridView mGridView = (GridView) v
				.findViewById(R.id.grid_view_for_main_page);
		mGridView.setSelector(new ColorDrawable(0));
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(this);

		mNewImageView = (ImageView) v.findViewById(R.id.imageview_new);
		ViewPressEffectHelper.attach(mNewImageView);
		mGalleryImageView = (ImageView) v.findViewById(R.id.imageview_gallery);
		ViewPressEffectHelper.attach(mGalleryImageView);
		mMoreImageView = (ImageView) v.findViewById(R.id.imageview_more);
		ViewPressEffectHelper.attach(mMoreImageView);
		mBackBtn = (ImageView) v.findViewById(R.id.btn_back);
		ViewPressEffectHelper.attach(mBackBtn);
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});

		initWidget();
		initButtonEvent();

		return v;
	}

	@Override
	public void onResume() {
		super.onResume();

		// onPause recycles the background, so on return it is decoded again.
		if (mBgBitmap == null || mBgBitmap.isRecycled()) {
			mBgBitmap = ImageResizer.decodeSampledBitmapFromResource(
					getResources(), R.drawable.list_bg, mScreenW, mScreenH,
					null);
			mListBg.setImageBitmap(mBgBitmap);
		}

		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPause() {
		super.onPause();
        // The view lets go of the bitmap before it is recycled, so it never draws a recycled
        // bitmap.
        mAdapter.clear();
		mListBg.setImageDrawable(null);
		if (mBgBitmap != null)
			mBgBitmap.recycle();

		// The reference is cleared so that handleMessage, which only builds a dialog when the
		// field is null, creates a new one next time.
		if (zipProgressBar != null && zipProgressBar.isShowing()) {
			zipProgressBar.dismiss();
			zipProgressBar = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		if (mAdapter.isShowDelete()) {
			mAdapter.performDelete(parent, v, position, id);
		} else {
			DetailPageAdapter.Item item = itemList
					.get(position);


            String paintingPath = item.path;
			// A positive totalStep marks a downloadable painting. Server items without a "step"
			// value get -1 and fall to the else branch, which opens the entry as a subfolder.
			if (item.totalStep > 0) {
				// 有包可下
				String localPath = IOHelper.getRootPath() + paintingPath
						+ "/";
				// For example, path "animals/cat" is looked up as the root path followed by
				// "animals/cat/".
				if (IOHelper.isFileExists(localPath)) {
					Log.d(Predefine.TAG, "本地已有" + localPath);
                    UMengEventUtil.UmengAddDetailEvent(getActivity(), item.path);
					enterPaintingWithPath(localPath);
				} else {
					// 尝试下载
					Log.d(Predefine.TAG, "尝试下载" + paintingPath);
					mProgressDialog = new ProgressDialog(
							this.getContext());
					mProgressDialog.setMessage(getString(R.string.downloading));
					mProgressDialog.setIndeterminate(true);
					mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					mProgressDialog.setCancelable(true);
					mProgressDialog.setCanceledOnTouchOutside(false);

					// execute runs onPreExecute at once on this thread, and that is what shows the
					// dialog. Cancelling the dialog cancels the task with interrupt, and the read
					// loop in doInBackground then returns.
					final DownloadTask downloadTask = new DownloadTask(getContext());
					downloadTask.execute(paintingPath);

					mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							downloadTask.cancel(true);
						}
					});
				}
			} else {
                // Pushes the child page and reloads; onBackPressed pops it again.
                String url = Utils.urlEncode("http://api.drawing.example/" + (item.path) + "/index.json");
                addPageData(url, item.path);
                startRequestData();
			}
		}
	}

	/**
	 * Sets the global selection type to STUDENT before MainActivity starts, and passes the folder
	 * as the "paintingPath" extra.
	 */
	private void enterPaintingWithPath(String paintingPath) {
		Globals.mSelectType = SelectType.STUDENT;
		Intent intent = new Intent(getActivity(), MainActivity.class);
		intent.putExtra("paintingPath", paintingPath);
		startActivity(intent);
	}

    /**
     * 从本地初始化数据
     */
    protected void fetchDataFromLocal(String parentDir) {
    		mParentDir = parentDir;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final ArrayList<PicTypeData> animalData = PicTypeHelper
						.getTypeData(mParentDir);
				// Merged on the main thread; a name already listed (the server's item) is kept.
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The size is taken before anything is added, so each local entry is
						// compared only against entries that were already listed, not against
						// other local entries.
						int listed = itemList.size();
						for (int i = 0; i < animalData.size(); i++) {
							boolean isFind = false;
							for (int j = 0; j < listed; j++)
								isFind |= itemList.get(j).text.equals(animalData.get(i).Title);
							if (isFind)
								continue;
							itemList.add(new DetailPageAdapter.Item(
									animalData.get(i).Title,
									animalData.get(i).TotalStep, animalData.get(i).Path,
									animalData.get(i).ThumbnailPath));
						}
						// The refresh happens in handleMessage on the main thread, after the merge
						// has finished.
						handler.sendEmptyMessage(MESSAGE_FETCH_DATA_DONE);
					}
				});
			}
		}).start();
	}

	/**
	 * 从服务器初始化数据
	 */
	protected void fetchDataFromServer(final String url) {
        RequestQueue queue = VolleyUtility.getRequestQueue();
        queue.add(new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
			@Override
			public void onResponse(JSONArray jsonArray) {

				// isNull is true past the end of the array, so the loop stops at the end or at the
				// first null element.
				for (int i = 0; !jsonArray.isNull(i); i++) {
					try {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						String name = jsonObject.getString("name");
						String path = jsonObject.getString("path");
						String thumbnail = jsonObject.getString("thumbnail");
                        // Stays -1 when "step" is absent, which makes the entry a folder when it
                        // is clicked.
                        int step = -1;
						if (jsonObject.has("step")) {
                            step = Integer.valueOf(jsonObject.getString("step"));
						}

						DetailPageAdapter.Item item = new DetailPageAdapter.Item(
								name, step, path, Utils.urlEncode("http://api.drawing.example/" + thumbnail));
						boolean isFind = false;
						// 遍历找相同的列表项(遍历全部项,可优化)
						for (int j = 0; j < itemList.size(); j++) {
							if (item.text.equals(itemList.get(j).text)) {
								isFind = true;
								// A server item replaces the local item with the same name in
								// place, so that item keeps its grid position.
								itemList.set(j, item);
								break;
							}
						}

						if (!isFind) {
							itemList.add(item);
						}
					} catch (JSONException e) {
						Log.d(Predefine.TAG, "json异常", e);
					}
				}
                refreshData();

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		}));
	}

	/**
	 * The ids equal the order of addItem (0, 1, 2), which matters because the selection handler
	 * switches on position.
	 */
	private void initWidget() {
		mMoreMenu = new MoreMenu(getActivity());
		mMoreMenu.addItem(R.string.menu_help, R.drawable.help, MENU_HELP);
		mMoreMenu.addItem(R.string.menu_send, R.drawable.mail, MENU_SEND);
		mMoreMenu.addItem(R.string.menu_about, R.drawable.about, MENU_ABOUT);
	}

	private void initButtonEvent() {

		mNewImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                UMengEventUtil.UmengAddSelfEvent(getActivity(), UMengEventUtil.event_create_new);
				Globals.mSelectType = SelectType.NEW;
				Intent intent = new Intent(getActivity(), MainActivity.class);
				startActivity(intent);
			}
		});

		mGalleryImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                UMengEventUtil.UmengAddSelfEvent(getActivity(), UMengEventUtil.event_my_gallery);
				Intent intent = new Intent(getActivity(), GalleryActivity.class);
				startActivity(intent);
			}
		});

		mMoreImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMoreMenu.showAsDropDown(mMoreImageView);
			}
		});

		mMoreMenu
				.setOnItemSelectedListener(new PopMenu.OnItemSelectedListener() {
					@Override
					public void selected(View view, PopMenu.Item item,
							int position) {
						switch (position) {
						case MENU_HELP: {
                            UMengEventUtil.UmengAddSelfEvent(getActivity(), UMengEventUtil.event_help);
							Intent intent = new Intent(getActivity(),
									GuideActivity.class);
							intent.putExtra("fromHelp", true);
							startActivity(intent);
							break;
						}
						case MENU_SEND: {
							FeedbackDialog.Builder builder = new FeedbackDialog.Builder(
									getActivity());
							FeedbackDialog feedDialog = builder.create();
							feedDialog.setCanceledOnTouchOutside(false);
							feedDialog.show();
							break;
						}
						case MENU_ABOUT: {
                            UMengEventUtil.UmengAddSelfEvent(getActivity(), UMengEventUtil.event_about);
							AboutDialog.Builder builder = new AboutDialog.Builder(
									getActivity());
							AboutDialog dialog = builder.create();
							dialog.setCanceledOnTouchOutside(false);
							dialog.show();
							break;
						}
						}
					}
				});

	}

	@Override
	public boolean handleMessage(Message msg) {
		boolean isSuccess = false;

		switch (msg.what) {
		case MESSAGE_INIT_DATA_BEGIN: // 开始解压缩
			// Only one dialog is built while the field is set; onPause clears it.
			if (zipProgressBar == null) {
				zipProgressBar = new ProgressDialog(getActivity());
				zipProgressBar.setMessage(getResources().getString(
						R.string.loading_data));
				zipProgressBar.show();
			}
			isSuccess = true;
			break;
		case MESSAGE_INIT_DATA_DONE: // 解压缩完成
			if (zipProgressBar != null && zipProgressBar.isShowing()) {
				zipProgressBar.dismiss();
			}
            // Runs only while the root page is the only page on the stack. When the unzip changed
            // data, the root's local folder is read again, and titles already listed are skipped.
            if (mPageList.size() == 1) {
                fetchDataFromLocal(mPageList.get(0).getParentDir());
            }
			isSuccess = true;
			break;
		case MESSAGE_FETCH_DATA_DONE:
			refreshData();
			isSuccess = true;
		}
		return isSuccess;
	}

	private void checkData() {
		// Created on the calling thread, so handleMessage runs there.
		handler = new Handler(this);
		new UnzipUtil(getActivity(), new UnzipInterface() {

			@Override
			public void onPreExecute() {
				handler.sendEmptyMessage(MESSAGE_INIT_DATA_BEGIN);
			}

			@Override
			public void doInBackground(int cnt) {
				// Sleeps 2 ms on every 20th count (0, 20, 40, …), which slows the unzip loop.
				if (cnt % 20 == 0) {
					try {
						Thread.sleep(2);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onPostExecute(boolean change) {
				mIsDataReady.set(true);
				if (zipProgressBar != null && zipProgressBar.isShowing()) {
					zipProgressBar.dismiss();
				}

				// MESSAGE_INIT_DATA_DONE, and with it the local reload, is sent only when the
				// unzip reports a change.
				if (change)
					handler.sendEmptyMessage(MESSAGE_INIT_DATA_DONE);
			}
		}).startUnZip();
	}

	/** Background task to handle the file download. */
	class DownloadTask extends AsyncTask<String, Integer, String> {
		private Context context;
		private PowerManager.WakeLock mWakeLock;
		/**
		 * Starts as the package's relative path, is replaced with the local folder after
		 * unzipping, and onPostExecute opens that folder.
		 */
		String path;

		public DownloadTask(Context context) {
			this.context = context;
		}

		@Override
		protected String doInBackground(String... sUrl) {
			InputStream input = null;
			OutputStream output = null;
			HttpURLConnection connection = null;
			path = sUrl[0];

			try {
				// Rejects any path that would resolve outside the root folder before anything is
				// fetched or written.
				if (!isInsideRootPath(path)) {
					throw new IOException("Path outside root folder: " + path);
				}
				URL url = new URL(Utils.urlEncode("http://api.drawing.example/" + path
						+ ".zip"));
				Log.d(Predefine.TAG, "开始下载 " + url.toString());

				connection = (HttpURLConnection) url.openConnection();

				connection.connect();

				// expect HTTP 200 OK, so we don't mistakenly save error report
				// instead of the file
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return "Server returned HTTP " + connection.getResponseCode()
							+ " " + connection.getResponseMessage();
				}

				// this will be useful to display download percentage
				// might be -1: server did not report the length
				int fileLength = connection.getContentLength();

				// download the file
				input = connection.getInputStream();
				// The same temporary file is reused and overwritten by every download.
				String zipFile = IOHelper.getTeacherFolder() + "tmp.zip";

				output = new FileOutputStream(zipFile);

				byte data[] = new byte[4096];
				long total = 0;
				int count;
				while ((count = input.read(data)) != -1) {
					// allow canceling with back button
					if (isCancelled()) {
						input.close();
						return null;
					}
					total += count;
					// publishing the progress....
					if (fileLength > 0) // only if total length is known
						publishProgress((int) (total * 100 / fileLength));
					output.write(data, 0, count);
				}

				output.close();
				Thread.sleep(100);

				// Turns the relative path into the local folder that onItemClick checks for next
				// time.
				path =  IOHelper.getRootPath() + path + "/";
				Log.d(Predefine.TAG, "解压到" + path);

				// For example, a root path plus "animals/cat/" has the parent root path plus
				// "animals", and the archive is extracted there.
				IOHelper.unZip(zipFile, new File(path).getParent());

			} catch (Exception e) {
				Log.w(Predefine.TAG, "下载或解压失败", e);
				return e.toString();
			} finally {
				try {
					if (output != null)
						output.close();
					if (input != null)
						input.close();
				} catch (IOException ignored) {
				}

				if (connection != null)
					connection.disconnect();
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PowerManager pm = (PowerManager) context
					.getSystemService(Context.POWER_SERVICE);
			// A partial wake lock keeps the CPU running during the download. It is released in
			// onCancelled or in onPostExecute, whichever of the two runs.
			mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
					getClass().getName());
			mWakeLock.acquire();
			mProgressDialog.show();
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
			// if we get here, length is known, now set indeterminate to false
			mProgressDialog.setIndeterminate(false);
			mProgressDialog.setMax(100);
			mProgressDialog.setProgress(progress[0]);
		}

		@Override
		protected void onCancelled() {
			// A cancelled task gets this callback instead of onPostExecute; the dialog was already
			// closed by the cancel.
			mWakeLock.release();
		}

		@Override
		protected void onPostExecute(String result) {
			mWakeLock.release();
			mProgressDialog.dismiss();
			if (result != null)
				Toast.makeText(context, "Download error: " + result,
						Toast.LENGTH_LONG).show();
			else
				enterPaintingWithPath(path);
		}
	}

	protected void refreshData() {
		if (mAdapter != null) {
			// Does nothing until mAdapter exists; after that it pushes the current itemList and
			// redraws.
			mAdapter.setItems(itemList);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		playGuide(0);
	}

	private void playGuide(final int withDelay) {
		// 引导只初始化一次
		if (mShowcaseSeq == null && isAdded()) {
			mShowcaseSeq = new MaterialShowcaseSequence(getActivity(),
					guide_new);
			// hasFired is kept per guide id ("guide_new"), so the two steps show once across
			// launches.
			if (!mShowcaseSeq.hasFired()) {
				ShowcaseConfig config = new ShowcaseConfig();
				config.setDelay(250);
				config.setDismissOnTouch(true);
				mShowcaseSeq.setConfig(config);
				mShowcaseSeq.addSequenceItem(mNewImageView,
						getString(R.string.guide_new), "");
				mShowcaseSeq.addSequenceItem(mGalleryImageView,
						getString(R.string.guide_gallery), "");
				mShowcaseSeq.start();
			}
		}
	}

    private void addPageData(String url, String parentDir) {
        mPageList.add(new PageData(url, parentDir));
    }

    /**
     * Both paths are made canonical so that ".." parts are resolved. For example, with root
     * "/sd/draw", "cats/../../x" resolves to "/sd/x", which does not start with "/sd/draw/" and is
     * rejected. Adding the separator keeps "/sd/drawing" from passing the prefix test.
     */
    private static boolean isInsideRootPath(String relativePath) throws IOException {
        String root = new File(IOHelper.getRootPath()).getCanonicalPath();
        String target = new File(IOHelper.getRootPath() + relativePath + "/").getCanonicalPath();
        String rootPrefix = root.endsWith(File.separator) ? root : root + File.separator;
        return target.startsWith(rootPrefix);
    }

    private void initPageList() {
        mPageList.clear();
    }

    /**
     * 开始请求页面数据
     */
    private void startRequestData() {
        // Loads the top page: it empties the list first, then starts the local and server fetches,
        // which both merge into itemList.
        int cnt = mPageList.size();
        if (cnt > 0) {
            itemList.clear();
            refreshData();
            fetchDataFromLocal(mPageList.get(cnt - 1).getParentDir());
            fetchDataFromServer(mPageList.get(cnt - 1).getUrl());
        }
    }

    @Override
    public boolean onBackPressed() {
        int listCnt = mPageList.size();
        // Pops the current page and reloads its parent. Returning false at the root lets the
        // caller handle back itself.
        if (listCnt > 1) { //返回父界面
            mPageList.remove(listCnt - 1);
            startRequestData();
            return true;
        }
        return false;
    }
}
