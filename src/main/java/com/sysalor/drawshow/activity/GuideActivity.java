/*
 * Runs an interactive drawing tutorial on top of a recorded painting. A background thread unpacks
 * bundled tutorial assets when the stored asset version is older than the app. Then the
 * main-thread callback builds the drawing surface and wires the toolbars. Worker threads replay
 * the recording one part at a time through the core view and fade the recorded lines. They report
 * back to mHandler with PLAY_STEP_FINISH, which restores the buttons and shows the next hint. The
 * counter mStep chains the showcase hints, and mData holds each tool's settings, which are pushed
 * into the drawing helper whenever the tool, color, width or alpha changes.
 */
package com.sysalor.drawshow.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sysalor.drawshow.Globals;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.SelectType;
import com.sysalor.drawshow.bean.EditToolData;
import com.sysalor.drawshow.bean.Painting;
import com.sysalor.drawshow.bean.RecordState;
import com.sysalor.drawshow.customview.ShowLineView;
import com.sysalor.drawshow.dialog.StarDialog;
import com.sysalor.drawshow.dialog.colorpicker.ColorPickerDialog;
import com.sysalor.drawshow.io.IOHelper;
import com.sysalor.drawshow.util.DrawConstants;
import com.sysalor.drawshow.util.Predefine;
import com.sysalor.drawshow.util.Storage;
import com.sysalor.drawshow.util.TimeTool;
import com.sysalor.drawshow.util.UMengEventUtil;
import com.sysalor.drawshow.util.Utils;
import com.sysalor.drawshow.util.ViewPressEffectHelper;
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar;
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBarWrapper;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.NumberFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Properties;

import rhcad.touchvg.IGraphView;
import rhcad.touchvg.IViewHelper;
import rhcad.touchvg.ViewFactory;
import rhcad.touchvg.core.GiColor;
import rhcad.touchvg.core.GiContext;
import rhcad.touchvg.core.GiCoreView;
import rhcad.touchvg.core.Longs;
import rhcad.touchvg.core.MgShape;
import rhcad.touchvg.core.MgShapeBit;
import rhcad.touchvg.core.MgShapeDoc;
import rhcad.touchvg.core.MgShapes;
import rhcad.touchvg.view.BaseGraphView;
import rhcad.touchvg.view.impl.Snapshot;
import rhcad.touchvg.view.impl.ViewCreator;
import rhcad.touchvg.view.internal.BaseViewAdapter;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

/**
 * Receives selection changes and color picks, and is the Handler.Callback of the data-check
 * handler built in checkData.
 */
public class GuideActivity extends Activity implements
		IGraphView.OnSelectionChangedListener,
		ColorPickerDialog.OnColorPickedListener,Handler.Callback{
	
	/**
	 * Shown in onCreate while checkData runs, and dismissed by the first message that reaches
	 * handleMessage or by onDestroy.
	 */
	private ProgressDialog zipProgressBar;
	private final static int INIT_FINISH = 0;
	private Handler handler;//有一个空闲handler来处理解压

	/**
	 * Request codes for onActivityResult, one for choosing a background image and one for
	 * returning from the share chooser.
	 */
	private final int SELECT_PHOTO = 1;
	private final int SHARE_DRAWING = 2;
	private Painting painting;
	/**
	 * Settings for each tool (selected tool, colors, widths, alphas, record state, toolbar
	 * visibility), read and written by every tool handler.
	 */
	private EditToolData mData = new EditToolData();
	/**
	 * Kept because initData runs later, from handleMessage after the background data check, and
	 * not directly in onCreate.
	 */
	private Bundle mSavedInstanceState;
	/**
	 * Passed to ShowLineView: PLAIN_PEN while dragging the width bar, TS_PEN while dragging the
	 * alpha bar.
	 */
	public static int mPenType = DrawConstants.PEN_TYPE.PLAIN_PEN;
	/**
	 * Current replay part, read from the core view after each move. It picks the hint that
	 * PLAY_STEP_FINISH triggers and feeds the step text.
	 */
	private int mPartIndex;
	/**
	 * Part count, read once by the student start-up worker and shown as the denominator of the
	 * step text.
	 */
	private int mTotalPart;
	/**
	 * Every drawing, playback, save and undo call on this screen goes through this helper.
	 */
	private IViewHelper mHelperDrawing = ViewFactory.createHelper();
	/**
	 * Set in initData; getPaintingName takes the last folder name from it.
	 */
	private String mPaintingPath = "";
	/**
	 * Shape id of the inserted background image, where 0 means none. The background button uses it
	 * to choose between inserting and removing.
	 */
	private int mBgSid = 0;
	/**
	 * With this value, the rating dialog appears on every tenth counted study.
	 */
	private final int STAR_STUDY_CNT = 10;
	/**
	 * Smallest gap from TimeTool.daysBetween after which an earlier rating no longer suppresses
	 * the prompt.
	 */
	private static final int Star_Duration = 14;
	/**
	 * Shows the finished painting before playback starts. It is recycled and hidden on the first
	 * forward move.
	 */
	private ImageView imgview_preview;
	/**
	 * Static, taken from the "fromHelp" extra. When it is true, back and skip only finish;
	 * otherwise they mark the first run as done and open DetailPageActivity.
	 */
	public static boolean mFromHelp = false;
	/**
	 * Created on the first student save; the empty string means it does not exist yet.
	 */
	private String mStudentFolder = "";
	/**
	 * Incremented by each switch tap and used modulo 3. In mode 2, recorded lines keep their own
	 * alpha instead of the fade alpha.
	 */
	private int mSwitchModeIndex = 0;
	/**
	 * Original line alpha of recorded shapes, keyed by shape handle, captured in beginThread so
	 * that mode 2 in updateOnlyTeacher can put it back.
	 */
	private HashMap<Integer, Integer> mShapeAlphaMap = new HashMap<Integer, Integer>();
	/**
	 * Line alpha given to recorded non-white lines when beginThread and updateOnlyTeacher fade
	 * them.
	 */
	private int mTeacherFadeAlpha = 40;
	/**
	 * Popups shown while a slider is dragged, each with a text tip and a sample line.
	 */
	private RelativeLayout mWidthShowLineRe;
	private TextView mWidthShowLineTip;
	private ShowLineView mWidthShowLineView;
	private RelativeLayout mAlphaShowLineRe;
	private TextView mAlphaShowLineTip;
	private ShowLineView mAlphaShowLineView;
	
	/**
	 * Written by updateOnlyTeacher on the main thread and read by its worker after the playing doc
	 * has been acquired.
	 */
	GiCoreView.AcquireType mType = GiCoreView.AcquireType.kAll; // shape types
																// for
																// updateOnlyTeacher()

	Handler mHandler = new Handler() {

		// Runs on the main thread for messages from the start-up worker, beginThread and
		// updateOnlyTeacher. Every message is ignored once the activity is finishing, so no view
		// is touched during teardown.
		public void handleMessage(Message msg) {
			if (!isFinishing()) {
				if (msg.what == PLAY_STEP_FINISH) {
					// After a part has played, this forces a full redraw and turns gestures back
					// on, because beginThread disabled them.
					ViewCreator viewCreator = mHelperDrawing.getViewCreator();
					if (viewCreator != null) {
						BaseViewAdapter mainAdapter = viewCreator
								.getMainAdapter();
						if (mainAdapter != null) {
							mainAdapter.redraw(true);
							mHelperDrawing.getGraphView()
									.setGestureEnabled(true);
							// Left is hidden on the first part, and right and forward on the last.
							// These calls undo updateButtonWhenPlay, which hid navigation while
							// the part played.
							mLeftBtn.setVisibility(mHelperDrawing.coreView()
									.isFirst(false) ? View.GONE : View.VISIBLE);
							mRightBtn
									.setVisibility(mHelperDrawing.coreView()
											.isLast(false) ? View.GONE
											: View.VISIBLE);
							mForwardBtn.setVisibility(mHelperDrawing
									.coreView().isLast(false) ? View.GONE
									: View.VISIBLE);
							// On the last part, the finish button replaces navigation. Tapping it
							// shows the finished-thumbnail panel, switches the acquire type, may
							// show the rating prompt, and moves the tutorial on to the save hint.
							if (mHelperDrawing.coreView().isLast(false)) {
								mLeftBtn.setVisibility(View.GONE);
								mRightBtn.setVisibility(View.GONE);
								mFinishBtn.setVisibility(View.VISIBLE);
								mFinishBtn
										.setOnClickListener(new View.OnClickListener() {
											ImageView imageView;

											public void onClick(View v) {
												mBgSelBtn
														.setImageResource(R.drawable.no_display);
												mBgSelBtn
														.setVisibility(View.VISIBLE);
												mFinishImageView
														.setImageBitmap(BitmapFactory
																.decodeFile(painting
																		.getThumbnail(true)));
												mHelperDrawing
														.coreView()
														.setAcquireType(
																GiCoreView.AcquireType.kDrawingDoc,
																true);
												mFinishLinearlayout
														.setVisibility(View.VISIBLE);
												//结束界面右上角图形模块
												popStarActivity();
												mFinishBtn.setVisibility(View.GONE);
												//高亮效果
												playStep8(0);
											}
										});
							}
							// Turned back on here because beginThread and updateOnlyTeacher
							// disable it while their worker runs.
							mSwitchBtn.setEnabled(true);

							// Maps the part just reached to a hint. Each playStep method checks
							// mStep, so a hint does not show unless the one before it did.
							// Example: reaching part 3 calls playStep3, which shows only if
							// playForwardStep has already moved mStep to 3.
							if(mPartIndex == 1){
								playStep2(0);
							}else if(mPartIndex == 3){
								playStep3(0);
							}else if(mPartIndex == 4){
								playStep4(0);
							}else if(mPartIndex == 5){
								playStep5(0);
							}else if(mPartIndex == 6){
								playStep7(0);
							}
}
							
					}
				} else if (msg.what == WAIT_DIALOG_DISMISS) {
					// nothing to do for this message
				} else if (msg.what == UPDATE_STEP_DISPLAY) {
					// The worker thread may not touch views, so it asks for the step text to be
					// updated here.
					updateStepTextView();

				} else if (msg.what == INIT_DATA_FINISHED) {
					// Playback data is loaded. Showing navigation first lets playStep1, which
					// needs a visible right button, show its hint.
					mRightBtn.setVisibility(View.VISIBLE);
					mForwardBtn.setVisibility(View.VISIBLE);
					playStep1(0);
				} else if (msg.what == INIT_PREVIEW_FINISHED) {
					// The preview bitmap was decoded on the worker and arrives in the "bmp" bundle
					// entry.
					imgview_preview = (ImageView) findViewById(R.id.imgview_preview);
					imgview_preview.setVisibility(View.VISIBLE);
					imgview_preview
							.setImageBitmap((Bitmap) (msg.getData()
									.get("bmp")));
				}
			}
		}
	};

	/**
	 * Message codes for mHandler. INIT_DATA_FINISHED has the same value as INIT_FINISH, but the
	 * two go to different handlers and never meet.
	 */
	static final int PLAY_STEP_FINISH = 1;
	static final int WAIT_DIALOG_DISMISS = 2;
	static final int UPDATE_STEP_DISPLAY = 3;
	static final int INIT_DATA_FINISHED = 0;
	static final int INIT_PREVIEW_FINISHED = 4;
	private Button mFinishBtn;
	private ImageView mForwardBtn;
	/**
	 * Cleared on every content change and set after each save; autoSave does nothing while it is
	 * true.
	 */
	private boolean mbSaved = false;
	private LinearLayout mRightLinearlayout;
	private VerticalSeekBar mLineWidthSeekbar;
	private VerticalSeekBarWrapper mLineWidthWrapper;
	private VerticalSeekBar mAlphaSeekBar;
	private VerticalSeekBarWrapper mAlphaWrapper;
	private ImageView mThicknessImg;
	private ImageView mAlphaImg;
	private LinearLayout mBottombarLinearlayout;
	private ImageView mPenBtn;
	private ImageView mPenBlendBtn;
	private ImageView mEraseBlendBtn;
	private ImageView mEraseBtn;
	private ImageView mColorSelectBtn;
	private ImageView mLeftBtn;
	private ImageView mRightBtn;
	private ImageView mFixBtn;
	private LinearLayout mTopbarLinearlayout;
	private ImageView mRecordBtn;
	private ImageView mSavePartBtn;
	private ImageView mUndoBtn;
	private ImageView mRedoBtn;
	private ImageView mSaveBtn;
	private ImageView mShareBtn;
	private ImageView mSwitchBtn;
	private ImageView mBackBtn;
	private TextView mStepTextView;
	private TextView mSkipTextView;
	private ImageView mCircleBtn;
	private ImageView mBgSelBtn;
	private ImageView mSelectBtn;
	private ImageView mColorChoosed;
	
	private ImageView mFinishImageView;
	private LinearLayout mFinishLinearlayout;
	/**
	 * Single-use ids that tie each showcase hint to its own record in the showcase library.
	 */
	private final String guide_select_bg = "guide_select_bg";
	private final String guide_forward = "guide_forward";
	private final String guide_pen = "guide_pen";
	private final String guide_pen_width = "guide_pen_width";
	private final String guide_zoom = "guide_zoom";
	private final String guide_move = "guide_move";
	private final String guide_undo = "guide_undo";
	private final String guide_bg_switch = "guide_bg_switch";
	private final String guide_save = "guide_save";
	private final String guide_back = "guide_back";
	
	/**
	 * Tutorial progress. Each playStep method runs only at its expected value and then increments
	 * it, from 0 before the right-button hint to 10 after the back hint.
	 */
	private int mStep = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The display size is read only for the log line.
		WindowManager wm = this.getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		Log.i("test", "onCreate w=" + width + ", h=" + height);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mSavedInstanceState = savedInstanceState;
		// Forces student mode, so the student branches in the setup methods below are the ones
		// taken on this screen.
		Globals.mSelectType = SelectType.STUDENT;
		mFromHelp = getIntent().getBooleanExtra("fromHelp", false);
	
		
		if (zipProgressBar != null && zipProgressBar.isShowing()) {
			zipProgressBar.dismiss();
		}
		// Stays up until handleMessage runs after checkData's worker reports.
		zipProgressBar = new ProgressDialog(this);
		zipProgressBar.setMessage(getResources().getString(R.string.loading_data));
		zipProgressBar.show();
		// Setup continues asynchronously: checkData posts INIT_FINISH, and handleMessage then
		// builds the rest of the screen.
		checkData();

	}
	/**
	 * Creates the Painting for the tutorial folder and the drawing surface in the container, then
	 * sets the pen color and width and the splines command. In student mode, a worker posts a
	 * preview bitmap, starts playback of the record folder, reads the part count and posts
	 * INIT_DATA_FINISHED.
	 */
	private void initData(Bundle savedInstanceState) {
		// The tutorial always opens the same painting inside the folder that checkData unpacks.
		mPaintingPath = paintingFolder();
		painting = new Painting(mPaintingPath);

		Log.i("test", "saveFile=" + painting.getSavedFile());
		ViewGroup layout = (ViewGroup) findViewById(R.id.container);
		// Pen is only the starting tool; initButtonState later clicks the brush button, which
		// replaces it.
		mData.mSelectType = com.sysalor.drawshow.bean.SelectType.Pen;
		if (Globals.mSelectType == SelectType.TEACHER) {
			mHelperDrawing.createSurfaceView(this, layout, savedInstanceState);
			mHelperDrawing.setCommand("splines");
			mHelperDrawing.setLineColor(mData.mPenColor);
			mHelperDrawing.setStrokeWidth(mData.mPenWidth);
			// While recording stays stopped, the reminder reposts itself every 60000 ms. Once
			// recording starts, it stops reposting.
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (mData.mRecordState == RecordState.STOP) {
						Toast.makeText(
								getBaseContext(),
								"Attention please!\n"
										+ "You haven't clicked the record button yet!",
								Toast.LENGTH_LONG).show();
						mHandler.postDelayed(this, 60000L);
					}
				}
			}, 60000L);
		} else {
			mHelperDrawing.createSurfaceView(this, layout, savedInstanceState);
			mHelperDrawing.setCommand("splines");
			mHelperDrawing.setLineColor(mData.mPenColor);
			mHelperDrawing.setStrokeWidth(mData.mPenWidth);
			if (Globals.mSelectType == SelectType.STUDENT) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						// Tries the snapshot first and the thumbnail as fallback; if neither
						// decodes, no preview is posted.
						Bitmap bmp = BitmapFactory.decodeFile(painting.getSnapshot(true));
						
						if (null == bmp) {
							bmp = BitmapFactory.decodeFile(painting.getThumbnail(true));
						}
											
						if (null != bmp) {
							Message message = new Message();
							message.what = INIT_PREVIEW_FINISHED;
							Bundle bundle = new Bundle(1);
							message.setData(bundle);
							bundle.putParcelable("bmp", bmp);
							mHandler.sendMessage(message);
						}
						GiCoreView coreView = mHelperDrawing.coreView();
						coreView.startPlay(painting.getRecordFolder(),
								BaseViewAdapter.getTick(), false);
						// Read on this thread after startPlay and before INIT_DATA_FINISHED, so
						// the interface only sees the count once it is set.
						mTotalPart = coreView.getPartCnt(false);

						mHandler.sendEmptyMessage(INIT_DATA_FINISHED);
					}

				}).start();
			}
			// Gallery mode loads the saved drawing instead of starting playback.
			if (Globals.mSelectType == SelectType.GALLERY) {
				mHelperDrawing.loadFromFile(painting.getSavedFile());
			}
		}
	}

	/**
	 * The path must end in a slash, because getPaintingName cuts at the last slash before taking
	 * the last folder name.
	 */
	protected String paintingFolder() {
		return IOHelper.getTeacherFolder() + "Cats/Cat3/";
	}

	/**
	 * Hides navigation until playback data is ready, selects the brush through a simulated click
	 * that runs its whole setup, and shows the switch button with the icon for mode 0.
	 */
	private void initButtonState() {

		mLeftBtn.setVisibility(View.GONE);
		mRightBtn.setVisibility(View.GONE);
		mForwardBtn.setVisibility(View.GONE);
		// performClick uses the bottom buttons and the alpha bar, so this method must run after
		// initBottomButtons and initRightButtons.
		mPenBlendBtn.performClick();
			if (Globals.mSelectType == SelectType.STUDENT || Globals.mSelectType == SelectType.NEW) {
				if (Globals.mSelectType == SelectType.STUDENT) {
					mSwitchBtn.setImageResource(R.drawable.tme);
				} else {
					mSwitchBtn.setImageResource(R.drawable.pme);
				}
				mSwitchBtn.setVisibility(View.VISIBLE);
			
			}
	}

	/**
	 * mColorChoosed must already be found; initBottomButtons calls this right after looking it up.
	 */
	private void updateColorSelectBtnWithPenColor(int color) {
		setChoosedColor(color);
	}

	/**
	 * Finds the width and alpha sliders and their preview popups, and wires their listeners.
	 */
	private void initRightButtons() {
		mRightLinearlayout = (LinearLayout) findViewById(R.id.linearlayout_right);
		mLineWidthSeekbar = (VerticalSeekBar) findViewById(R.id.seekbar_pen_width);
		mLineWidthWrapper = (VerticalSeekBarWrapper) findViewById(R.id.seekBarContainer1);
		mAlphaSeekBar = (VerticalSeekBar) findViewById(R.id.seekbar_color_alpha);
		mAlphaWrapper = (VerticalSeekBarWrapper) findViewById(R.id.seekBarContainer2);
		mThicknessImg = (ImageView) findViewById(R.id.img_thickness);
		mAlphaImg = (ImageView) findViewById(R.id.img_alpha);
		
		mWidthShowLineRe = (RelativeLayout) findViewById(R.id.relativelayout_show_width);
		mWidthShowLineTip = (TextView) findViewById(R.id.textview_width_tip);
		mWidthShowLineView = (ShowLineView) findViewById(R.id.showlineview_width);
		mAlphaShowLineRe = (RelativeLayout) findViewById(R.id.relativelayout_show_alpha);
		mAlphaShowLineTip = (TextView) findViewById(R.id.textview_alpha_tip);
		mAlphaShowLineView = (ShowLineView) findViewById(R.id.showlineview_alpha);
				
		// An empty click listener makes the panel clickable, so taps on it are consumed and do not
		// reach the views behind it.
		mRightLinearlayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		mLineWidthSeekbar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Converts progress to a stroke width with DrawConstants and stores it in
						// the current tool's width field, so each tool keeps its own width.
						final float setVal = DrawConstants.getPenWidth(progress);

						Log.d("penWidth", "pen width: prog=" + progress
								+ ", setVal=" + setVal);
						switch (mData.mSelectType) {
						case Pen:
							mData.mPenWidth = setVal;
							break;
						case PenBlend:
							mData.mPenBlendWidth = setVal;
							break;
						case Erase:
							mData.mEraseWidth = setVal;
							break;
						case EraseBlend:
							mData.mEraseBlendWidth = setVal;
							break;
						}
						mHelperDrawing.setStrokeWidth(setVal);
						
						// The sample line takes its size from the helper, in view units when the
						// context auto-scales.
						boolean useViewScale = mHelperDrawing.coreView()
								.getContext(false).isAutoScale();
						float size = mHelperDrawing
								.getStrokeFloatWidth(useViewScale);
						mWidthShowLineTip.setText(setVal + "");
						mWidthShowLineView.setAttr(size, Color.BLACK, mPenType);
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

						mPenType = DrawConstants.PEN_TYPE.PLAIN_PEN;
						mWidthShowLineRe.setVisibility(View.VISIBLE);
					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						// Releasing the width slider is the action that playStep6 waits for; the
						// zoom hint shows only when mStep is 6.
						UMengEventUtil.UmengAddSelfEvent(GuideActivity.this, UMengEventUtil.event_edit_pen_width);
						mWidthShowLineRe.setVisibility(View.GONE);
						//高亮
						playStep6(0);
			
					}
				});
		mAlphaSeekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {

						// Pen and Erase are not handled here, because their handlers set progress
						// 0 and disable the slider. The brush alpha is clamped by convertPenAlpha,
						// while the blend eraser uses the raw progress.
						switch (mData.mSelectType) {
						case PenBlend:
							mData.mPenBlendAlpha = progress;
							mHelperDrawing
									.setLineAlpha(convertPenAlpha(mData.mPenBlendAlpha));
							updateColorSelectBtnWithPenColor(mData.mPenBlendColor);
							break;
						case EraseBlend:
							mData.mEraseBlendAlpha = progress;
							mHelperDrawing
									.setLineAlpha(mData.mEraseBlendAlpha);
							updateColorSelectBtnWithPenColor(mData.mEraseBlendColor);
							break;
						}
						//设置百分比
						mAlphaShowLineTip.setText(NumberFormat.getPercentInstance().format((255 - progress) * 1.0 / 255));
						// The tip above shows the remaining opacity as a percent. For example,
						// progress 51 gives (255 - 51) / 255 = 0.8, displayed as 80%.
						mAlphaShowLineView.setAttr(20, Color.BLACK, mPenType, progress);
								
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

						mPenType = DrawConstants.PEN_TYPE.TS_PEN;
						mAlphaShowLineRe.setVisibility(View.VISIBLE);
					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						mAlphaShowLineRe.setVisibility(View.GONE);
					}
				});
		// Touches on the wrapper are passed to the slider, so drags on the whole container move
		// it.
		mLineWidthWrapper.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return mLineWidthSeekbar.onTouchEvent(event);
			}
		});
	}

	/**
	 * Finds the tool, color and navigation buttons and wires each of them. It also wires the
	 * switch button, which initTopButtons has already found.
	 */
	private void initBottomButtons() {
		mBottombarLinearlayout = (LinearLayout) findViewById(R.id.linearlayout_bottom);
		mPenBtn = (ImageView) findViewById(R.id.btn_pen);
		mPenBlendBtn = (ImageView) findViewById(R.id.btn_pen_blend);
		mEraseBtn = (ImageView) findViewById(R.id.btn_erase);
		mEraseBlendBtn = (ImageView) findViewById(R.id.btn_erase_blend);
		mColorSelectBtn = (ImageView) findViewById(R.id.btn_color_pallete);
		mColorChoosed = (ImageView) findViewById(R.id.img_color_choosed);
		updateColorSelectBtnWithPenColor(mData.mPenColor);
		mLeftBtn = (ImageView) findViewById(R.id.imgbtn_left);
		ViewPressEffectHelper.attach(mLeftBtn);
		mRightBtn = (ImageView) findViewById(R.id.imgbtn_right);
		ViewPressEffectHelper.attach(mRightBtn);
		mFinishBtn = (Button) findViewById(R.id.btn_finish);
		mForwardBtn = (ImageView) findViewById(R.id.imgbtn_forward);
		ViewPressEffectHelper.attach(mForwardBtn);
		mFixBtn = (ImageView) findViewById(R.id.btn_fix);

		// Each tool handler follows the same order: set the tool in mData, enable or disable the
		// color button and alpha slider, push that tool's color, alpha and width into the helper,
		// sync the width slider, then activate only its own button.
		mPenBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UMengEventUtil.UmengAddSelfEvent(GuideActivity.this, UMengEventUtil.event_edit_pencil);
				mData.mSelectType = com.sysalor.drawshow.bean.SelectType.Pen;
				mColorSelectBtn.setEnabled(true);
				mAlphaSeekBar.setProgress(0);
				mAlphaSeekBar.setEnabled(false);

				setSliderValue(mData.mPenWidth);
				mHelperDrawing.setLineColor(mData.mPenColor);
				mHelperDrawing.setLineAlpha(mData.mPenAlpha);
				mHelperDrawing.setStrokeWidth(mData.mPenWidth);
				mHelperDrawing.setCommand("splines");
				updateColorSelectBtnWithPenColor(mData.mPenColor);
				setSliderValue(mData.mPenWidth);
				deActiveToolGroup();
				mPenBtn.setActivated(true);
			}
		});
		mPenBlendBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UMengEventUtil.UmengAddSelfEvent(GuideActivity.this, UMengEventUtil.event_edit_brush);
				mData.mSelectType = com.sysalor.drawshow.bean.SelectType.PenBlend;
				mColorSelectBtn.setEnabled(true);
				mAlphaSeekBar.setEnabled(true);
				mAlphaSeekBar.setProgress(mData.mPenBlendAlpha);
				setSliderValue(mData.mPenBlendWidth);
				mHelperDrawing.setLineColor(mData.mPenBlendColor);
				mHelperDrawing.setLineAlpha(convertPenAlpha(mData.mPenBlendAlpha));
				mHelperDrawing.setStrokeWidth(mData.mPenBlendWidth);
				mHelperDrawing.setCommand("splines");
				updateColorSelectBtnWithPenColor(mData.mPenBlendColor);
				setSliderValue(mData.mPenBlendWidth);
				deActiveToolGroup();
				mPenBlendBtn.setActivated(true);
			}
		});

		// The solid eraser draws opaque white lines. The fade loops in beginThread and
		// updateOnlyTeacher leave white lines untouched.
		mEraseBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UMengEventUtil.UmengAddSelfEvent(GuideActivity.this, UMengEventUtil.event_edit_solid_erase);
				mData.mSelectType = com.sysalor.drawshow.bean.SelectType.Erase;
				mColorSelectBtn.setEnabled(false);
				mAlphaSeekBar.setProgress(0);
				mAlphaSeekBar.setEnabled(false);
				mHelperDrawing.setLineColor(Color.WHITE);
				mHelperDrawing.setLineAlpha(255);
				mHelperDrawing.setStrokeWidth(mData.mEraseWidth);
				mHelperDrawing.setCommand("splines");
				setSliderValue(mData.mEraseWidth);
				deActiveToolGroup();
				mEraseBtn.setActivated(true);
			}
		});
		mEraseBlendBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UMengEventUtil.UmengAddSelfEvent(GuideActivity.this, UMengEventUtil.event_edit_alpha_erase);
				mData.mSelectType = com.sysalor.drawshow.bean.SelectType.EraseBlend;
				mColorSelectBtn.setEnabled(false);
				mAlphaSeekBar.setEnabled(true);
				mAlphaSeekBar.setProgress(mData.mEraseBlendAlpha);
				mHelperDrawing.setLineColor(mData.mEraseBlendColor);
				mHelperDrawing.setLineAlpha(mData.mEraseBlendAlpha);
				mHelperDrawing.setStrokeWidth(mData.mEraseBlendWidth);
				mHelperDrawing.setCommand("splines");
				setSliderValue(mData.mEraseBlendWidth);
				deActiveToolGroup();
				mEraseBlendBtn.setActivated(true);

			}
		});

		// The shared picker reports colors through colorChanged. Closing it triggers the
		// forward-button hint when mStep is 2.
		mColorSelectBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UMengEventUtil.UmengAddSelfEvent(GuideActivity.this, UMengEventUtil.event_edit_color);
				ColorPickerDialog.getInstance().show();
				ColorPickerDialog.getInstance().setOnDismissListener(new DialogInterface.OnDismissListener() {					
					@Override
					public void onDismiss(DialogInterface dialog) {
						//颜色板点击引导
						playForwardStep(0);
					}
				});
			}
		});

		// Moves back one part on a worker; navigation stays hidden until PLAY_STEP_FINISH restores
		// it.
		mLeftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				beginThread(false);
				updateButtonWhenPlay();

			}
		});
		mRightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Plays the next part at normal speed. The first forward move also replaces the
				// preview image with the finished-thumbnail panel.
				mHelperDrawing.coreView().setPlayNextQuick(false);
				//如果是引导界面
				recyclePreviewImgAndPrepareDrawMode();
				beginThread(true);
				updateButtonWhenPlay();

			}

			
		});
		mForwardBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// If the right button is visible, this starts the next part at quick speed.
				// Otherwise it only switches the core view to quick playback without starting
				// another part, for example while a part is still playing.
				if(mRightBtn.getVisibility() == View.VISIBLE){
					mHelperDrawing.coreView().setPlayNextQuick(true);
					//如果是引导界面
					recyclePreviewImgAndPrepareDrawMode();
					beginThread(true);
					updateButtonWhenPlay();
					mForwardBtn.setVisibility(View.GONE);
				}else{
					mHelperDrawing.coreView().setPlayNextQuick(true);
					mForwardBtn.setVisibility(View.GONE);
				}
			}

		
		});

		mFixBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UMengEventUtil.UmengAddSelfEvent(GuideActivity.this, UMengEventUtil.event_edit_fullscreen_toggle);
				toggleBarVisiable();

			}
		});
		if(Globals.mSelectType == SelectType.TEACHER)
		{
			//nothing to do
		}
		else {
			
			// Each tap advances mSwitchModeIndex and picks a mode modulo 3. In student mode, taps
			// 1, 2 and 3 select kDrawingDoc, kPlayingDoc and then kAll again, each with its
			// matching icon.
			mSwitchBtn.setOnClickListener(new View.OnClickListener() {
				GiCoreView.AcquireType[] typeArray = new GiCoreView.AcquireType[] {
						GiCoreView.AcquireType.kAll,
						GiCoreView.AcquireType.kDrawingDoc,
						GiCoreView.AcquireType.kPlayingDoc };
				int[] bgArray = new int[] { R.drawable.tme, R.drawable.me,
						R.drawable.teacher };
				int[] bg2Array = new int[] { R.drawable.pme, R.drawable.me,
						R.drawable.pic };

				@Override
				public void onClick(View v) {
					mSwitchModeIndex++;
					if (Globals.mSelectType == SelectType.STUDENT) {
						mHelperDrawing.coreView().setAcquireType(
								typeArray[mSwitchModeIndex
										% typeArray.length], true);
						mSwitchBtn.setImageResource(bgArray[mSwitchModeIndex
								% bgArray.length]);
						updateOnlyTeacher(typeArray[mSwitchModeIndex
								% typeArray.length]);

					} else {
						// The non-student branch hides shapes instead. Mode 1 hides only the
						// background image at mBgSid, mode 2 hides every other shape, and mode 0
						// shows all shapes.
						boolean hideBg = mSwitchModeIndex % 3 == 1; // true for
																	// Me view
						boolean hideDrawing = mSwitchModeIndex % 3 == 2; // true
																			// for
																			// Pic
																			// view
						Longs docs = new Longs();
						mSwitchBtn.setImageResource(bg2Array[mSwitchModeIndex
								% bg2Array.length]);
						// kMgHideContent is set or cleared on each shape of each front doc, and
						// then the adapter regenerates the whole view.
						mHelperDrawing.coreView().acquireFrontDocs(docs);
						for (int i = 0; i < docs.count(); i++) {
							MgShapeDoc doc = MgShapeDoc.fromHandle(docs.get(i));
							if (doc != null) {
								MgShapes shapes = doc.getCurrentShapes();
								for (int j = 0; j < shapes.getShapeCount(); j++) {
									MgShape shape = shapes.getShapeAtIndex(j);
									if (shape.getID() == mBgSid) {
										shape.shape().setFlag(
												MgShapeBit.kMgHideContent,
												hideBg);
									} else {
										shape.shape().setFlag(
												MgShapeBit.kMgHideContent,
												hideDrawing);
									}
								}
							}
						}
						((BaseGraphView) mHelperDrawing.getGraphView())
								.viewAdapter().regenAll(true);
					}
				}
			});
		}
	}

	/**
	 * Finds the top-bar buttons, wires record, part, undo, redo, save, share, back and skip, and
	 * starts undo recording into the painting's undo folder. It needs the painting and drawing
	 * surface created by initData.
	 */
	private void initTopButtons() {
		mRecordBtn = (ImageView) findViewById(R.id.btn_start_record);
		ViewPressEffectHelper.attach(mRecordBtn);
		// The icon reflects the record state in mData at setup time.
		mRecordBtn
				.setImageResource(mData.mRecordState == RecordState.PLAY ? R.drawable.stop_record
						: R.drawable.start_record);
		mSavePartBtn = (ImageView) findViewById(R.id.btn_save_part);
		ViewPressEffectHelper.attach(mSavePartBtn);
		mTopbarLinearlayout = (LinearLayout) findViewById(R.id.linearlayout_topbar);
		mTopbarLinearlayout
				.setVisibility(Globals.mSelectType == SelectType.TEACHER ? View.VISIBLE
						: View.GONE);
		mUndoBtn = (ImageView) findViewById(R.id.btn_undo);
		ViewPressEffectHelper.attach(mUndoBtn);
		mRedoBtn = (ImageView) findViewById(R.id.btn_redo);
		ViewPressEffectHelper.attach(mRedoBtn);
		mSaveBtn = (ImageView) findViewById(R.id.btn_save);
		ViewPressEffectHelper.attach(mSaveBtn);
		mShareBtn = (ImageView) findViewById(R.id.btn_share);
		ViewPressEffectHelper.attach(mShareBtn);
		mSwitchBtn = (ImageView) findViewById(R.id.btn_switch);
		ViewPressEffectHelper.attach(mSwitchBtn);
		mBackBtn = (ImageView) findViewById(R.id.btn_back);
		mBackBtn.setVisibility(View.GONE);
		ViewPressEffectHelper.attach(mBackBtn);
		// A student can share only after saving to their own folder, so sharing starts disabled.
		// In other modes, it depends on whether the snapshot file exists.
		if (Globals.mSelectType == SelectType.STUDENT) {
			mShareBtn.setEnabled(false);
		} else {
			mShareBtn.setEnabled(IOHelper.isFileExists(
					painting.getSnapshot(Globals.mSelectType == SelectType.TEACHER)));
		}
		mStepTextView = (TextView) findViewById(R.id.textview_step);
		mSkipTextView = (TextView) findViewById(R.id.textview_skip);
		mSkipTextView.setVisibility(View.VISIBLE);

		mRecordBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stopping a recording also writes the snapshot and thumbnail through savePNG.
				if (mData.mRecordState == RecordState.PLAY) {
					mData.mRecordState = RecordState.STOP;
					mRecordBtn.setImageResource(R.drawable.start_record);
					mHelperDrawing.stopRecord();
					savePNG();
				} else {
					mData.mRecordState = RecordState.PLAY;
					mRecordBtn.setImageResource(R.drawable.stop_record);
					mHelperDrawing.startRecord(painting.getRecordFolder());
				}
			}
		});
		mSavePartBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Marks a part boundary and shows the new recorded part count as the step.
				mHelperDrawing.coreView().recordPart(false);
				mPartIndex = mHelperDrawing.coreView()
						.getRecordPartCnt(false);
				updateStepTextView();

			}
		});
		mUndoBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UMengEventUtil.UmengAddSelfEvent(GuideActivity.this, UMengEventUtil.event_edit_undo);
				mHelperDrawing.undo();
			}
		});
		mRedoBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UMengEventUtil.UmengAddSelfEvent(GuideActivity.this, UMengEventUtil.event_edit_redo);
				mHelperDrawing.redo();
			}
		});
		// Any drawing change marks the work as unsaved and refreshes the undo, redo and save
		// buttons.
		mHelperDrawing.getGraphView().setOnContentChangedListener(
				new IGraphView.OnContentChangedListener() {

					@Override
					public void onContentChanged(IGraphView view) {
						mbSaved = false;
						updateButtons();
					}
				});
		mHelperDrawing.startUndoRecord(painting.getUndoFolder());
		mSaveBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UMengEventUtil.UmengAddSelfEvent(GuideActivity.this, UMengEventUtil.event_edit_save);
				mbSaved = true;
				// The student folder is created on the first save and reused after that, so later
				// saves write to the same paths.
				if (Globals.mSelectType == SelectType.STUDENT) {
					if (mStudentFolder.isEmpty()) {
						mStudentFolder = IOHelper.createFolderUnderStudent();
					}
					mHelperDrawing.saveToFile(IOHelper
							.getSavedFilePath(mStudentFolder));
					savePNG(IOHelper.getSnapshotFilePath(mStudentFolder),
							IOHelper.getThumbnailFilePath(mStudentFolder), true);
				} else {
					mHelperDrawing.saveToFile(painting.getSavedFile());
					savePNG();
				}
				// A snapshot now exists, so sharing is turned on.
				mShareBtn.setEnabled(true);
			}
		});

		mShareBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UMengEventUtil.UmengAddSelfEvent(GuideActivity.this, UMengEventUtil.event_edit_share);
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("image/*");
				String path = painting.getSnapshot(Globals.mSelectType == SelectType.TEACHER);
				// In student mode, the snapshot in the student folder replaces the painting's
				// snapshot path.
				if (Globals.mSelectType == SelectType.STUDENT) {
					path = IOHelper.getSnapshotFilePath(mStudentFolder);
				}
				Log.i("test", "share png path=" + path);
				// A file Uri goes to the chooser. The result returns as SHARE_DRAWING, which shows
				// the back button and the last hint.
				Uri uri = Uri.fromFile(new File(path));
				shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
				startActivityForResult(Intent.createChooser(shareIntent, "请选择"),
						SHARE_DRAWING);
				
			}
		});
		mBackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Coming from help, the screen just closes. Otherwise a confirm dialog marks the
				// first run as done and opens DetailPageActivity.
				if (mFromHelp) {
					finish();
				} else {
					exitDialog(new ExitInterface() {

						@Override
						public void exitCallback() {
							//toggle default value
							Storage.setFirstIn(GuideActivity.this, false);
							Intent intent = new Intent();
							intent.setClass(GuideActivity.this, DetailPageActivity.class);
							startActivity(intent);
							finish();
						}
					});
				}
			}
		});
		// Skip does the same as back, but without the confirm dialog.
		mSkipTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mFromHelp) {
					finish();
				} else {
					//toggle default value
					Storage.setFirstIn(GuideActivity.this, false);
					Intent intent = new Intent();
					intent.setClass(GuideActivity.this, DetailPageActivity.class);
					startActivity(intent);
					finish();
				}
			}
		});
	}
	/**
	 * Picks the snapshot and thumbnail paths using the teacher flag, and adds the watermark in
	 * every mode except teacher.
	 */
	private void savePNG() {
		savePNG(painting.getSnapshot(Globals.mSelectType == SelectType.TEACHER),
				painting.getThumbnail(Globals.mSelectType == SelectType.TEACHER), Globals.mSelectType != SelectType.TEACHER);
	}
	/**
	 * The thumbnail is saved from a scaled copy before the watermark is drawn, so only the full
	 * snapshot carries the mark. If the helper returns no snapshot, nothing is written, but
	 * afterSavePNG still closes the beforeSavePNG pair.
	 */
	private void savePNG(String snapshotPath, String ThumbPath, boolean needWaterMark) {
		mHelperDrawing.beforeSavePNG();
		Bitmap snapshot = mHelperDrawing.extentSnapshot(4, false);
		if (null != snapshot) {
			mHelperDrawing.savePNG(IOHelper.getScaleBitmap(snapshot), ThumbPath);
			if (needWaterMark) {
				snapshot = Snapshot
						.mark(snapshot, getResources().getString(R.string.app_name) + " App : Google Play");
			}
			mHelperDrawing.savePNG(snapshot, snapshotPath);
		}
		mHelperDrawing.afterSavePNG();
		
	}
	/**
	 * Finds the circle, background, select and finish-panel views. In teacher and new modes, the
	 * background button inserts or removes an image; in student mode, it shows or hides the finish
	 * panel.
	 */
	private void initGraphicButtons() {
		mCircleBtn = (ImageView) findViewById(R.id.btn_circle);
		ViewPressEffectHelper.attach(mCircleBtn);
		mBgSelBtn = (ImageView) findViewById(R.id.btn_bg);
		ViewPressEffectHelper.attach(mBgSelBtn);
		mSelectBtn = (ImageView) findViewById(R.id.btn_select);
		ViewPressEffectHelper.attach(mSelectBtn);
		mFinishImageView = (ImageView) findViewById(R.id.imageview_finish);
		mFinishLinearlayout = (LinearLayout) findViewById(R.id.linearlayout_finish);

		if (Globals.mSelectType == SelectType.TEACHER || Globals.mSelectType == SelectType.NEW) {
			mBgSelBtn.setVisibility(View.VISIBLE);
			mBgSelBtn.setImageResource(R.drawable.picture_on);
		} else {
			mBgSelBtn.setVisibility(View.GONE);
		}
		mCircleBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mHelperDrawing.setLineColor(mData.mPenColor);
				mHelperDrawing.setLineAlpha(mData.mPenAlpha);
				mHelperDrawing.setStrokeWidth(mData.mPenWidth);
				mHelperDrawing.setCommand("circle2p");
			}
		});
		mBgSelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Globals.mSelectType == SelectType.TEACHER || Globals.mSelectType == SelectType.NEW) {

					// mBgSid 0 means no background has been inserted. Otherwise the tap removes
					// the background shape and resets the id.
					if (mBgSid != 0) {
						mHelperDrawing.removeShape(mBgSid);
						mBgSelBtn.setImageResource(R.drawable.picture_on);
						mBgSid = 0;
					} else {
						launchChooser();
					}
				} else if (Globals.mSelectType == SelectType.STUDENT) {

					if (mFinishLinearlayout.getVisibility() == View.VISIBLE) {
						mFinishLinearlayout.setVisibility(View.GONE);
						mBgSelBtn.setImageResource(R.drawable.display);
					} else {
						mFinishLinearlayout.setVisibility(View.VISIBLE);
						mBgSelBtn.setImageResource(R.drawable.no_display);
					}

				}
			}
		});
		mSelectBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mHelperDrawing.setCommand("select");
			}
		});
	}

	/**
	 * Save is enabled exactly when something can be undone, so an untouched drawing cannot be
	 * saved.
	 */
	private void updateButtons() {
		mUndoBtn.setEnabled(mHelperDrawing.canUndo());
		mRedoBtn.setEnabled(mHelperDrawing.canRedo());
		mSaveBtn.setEnabled(mHelperDrawing.canUndo());
	}

	@Override
	public void onSelectionChanged(IGraphView view) {
		updateButtons();
	}

	@Override
	public void onDestroy() {
		if (zipProgressBar != null && zipProgressBar.isShowing()) {
			zipProgressBar.dismiss();
			zipProgressBar = null;
		}
		
		if (ColorPickerDialog.getInstance().isShowing()) {
			ColorPickerDialog.getInstance().dismiss();
		}
		// On a background thread, deletes the painting folder when its thumbnail file is missing.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// painting is still null if the screen closes before handleMessage has run
				// initData.
				if (null != painting) {
					if (!IOHelper.isFileExists(painting.getThumbnail(Globals.mSelectType == SelectType.TEACHER || Globals.mSelectType == SelectType.STUDENT))) {
						IOHelper.deleteDirectory(painting.getRoot());
						Log.i(Predefine.TAG, "删除空文件夹" + painting.getRoot());
					}
				}

			}
		}).start();

		mHelperDrawing.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		mHelperDrawing.onPause();
		mHelperDrawing.onPause();
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		mHelperDrawing.onResume();
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Before setup finishes, painting is null and the helper state is not saved.
		if (mHelperDrawing != null && painting != null)
			mHelperDrawing.onSaveInstanceState(outState, painting.getRoot());
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mHelperDrawing.onRestoreInstanceState(savedInstanceState);
	}

	private void launchChooser() {
		// The result returns as SELECT_PHOTO, with the image path in the "path" extra.
		startActivityForResult(new Intent(this, ChooseImageAndFilterActivity.class), SELECT_PHOTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case SELECT_PHOTO:
			// The inserted image is sent to the back of every front doc acquired under
			// kDrawingDoc, and of the back doc, so it sits behind existing strokes. The acquire
			// type is then set back to kAll.
			if (resultCode == RESULT_OK) {
				mBgSelBtn.setImageResource(R.drawable.delete_picture_off);
				// The id is kept so the background button can remove the image later and the
				// switch can hide it.
				mBgSid = mHelperDrawing.insertImageFromFile(data.getStringExtra("path"));
				Longs docs = new Longs();
				mHelperDrawing.coreView().setAcquireType(
						GiCoreView.AcquireType.kDrawingDoc, false);
				mHelperDrawing.coreView().acquireFrontDocs(docs);
				for (int i = 0; i < docs.count(); i++) {
					MgShapeDoc doc = MgShapeDoc.fromHandle(docs.get(i));
					if (doc != null) {
						doc.getCurrentShapes().bringToBack(mBgSid);

					}
				}
				MgShapeDoc doc = MgShapeDoc.fromHandle(mHelperDrawing
						.coreView().backDoc());
				doc.getCurrentShapes().bringToBack(mBgSid);
				mHelperDrawing.coreView().setAcquireType(
						GiCoreView.AcquireType.kAll, false);
			}
			break;

		case SHARE_DRAWING:
			// Whatever result comes back from the chooser, the back button is shown.
			mBackBtn.setVisibility(View.VISIBLE);
			// 分享完成后播放引导
			playStep9(0);
			break;

		default:
			break;
		}
	}

	@Override
	public void colorChanged(int color) {
		// Only Pen and PenBlend take a color, because the eraser handlers disable the color
		// button. The brush reapplies its clamped alpha after the color change.
		switch (mData.mSelectType) {
		case Pen:
			mData.mPenColor = color;
			mHelperDrawing.setLineColor(color);
			mHelperDrawing.setLineAlpha(mData.mPenAlpha);
			updateColorSelectBtnWithPenColor(color);
			break;
		case PenBlend:
			mData.mPenBlendColor = color;
			mHelperDrawing.setLineColor(color);
			mHelperDrawing.setLineAlpha(convertPenAlpha(mData.mPenBlendAlpha));
			updateColorSelectBtnWithPenColor(color);
			break;
		}
	}

	// 只显示老师的线
	private void updateOnlyTeacher(final GiCoreView.AcquireType acquireType) {
		// Stores the mode for the worker. The worker acquires the playing doc, switches the core
		// view to this mode, and gives every non-white shape the shared context. In mode 2, shapes
		// found in mShapeAlphaMap get their stored original alpha instead of the fade alpha.
		mType = acquireType;
		new Thread(new Runnable() {

			@Override
			public void run() {
				Longs docs = new Longs();
				mHelperDrawing.coreView().setAcquireType(
						GiCoreView.AcquireType.kPlayingDoc, false);
				mHelperDrawing.coreView().acquireFrontDocs(docs);

				mHelperDrawing.coreView().setAcquireType(mType, false);
				GiContext context = new GiContext();
				context.setLineAlpha(mTeacherFadeAlpha);
				for (int i = 0; i < docs.count(); i++) {
					MgShapeDoc doc = MgShapeDoc.fromHandle(docs.get(i));
					if (doc != null) {
						MgShapes shapes = doc.getCurrentShapes();
						for (int j = 0; j < shapes.getShapeCount(); j++) {
							MgShape shape = shapes.getShapeAtIndex(j);
							// The shared context's alpha is overwritten with the stored value
							// before it is applied to the shape.
							if (mSwitchModeIndex % 3 == 2
									&& mShapeAlphaMap.containsKey(shape
											.toHandle())) {
								context.setLineAlpha(mShapeAlphaMap.get(shape
										.toHandle()));
							}
							GiContext contextShape = shape.context();
							GiColor tempColor = contextShape.getLineColor();
							// skip eraser (white) lines
							if (tempColor.getARGB() != Color.WHITE) {
								shape.setContext(context, 2);
							}
						}
					}
				}
				((BaseGraphView) mHelperDrawing.getGraphView()).viewAdapter()
						.regenAll(true);
				// Lets mHandler redraw and turn navigation and the switch button back on.
				mHandler.sendEmptyMessage(PLAY_STEP_FINISH);
			}
		}).start();
		// Like beginThread: no other worker starts until PLAY_STEP_FINISH turns these back on.
		mSwitchBtn.setEnabled(false);
		updateButtonWhenPlay();
	}

	/**
	 * Plays the next or previous part on a worker, then fades the recorded lines and records their
	 * original alphas. It posts UPDATE_STEP_DISPLAY and then PLAY_STEP_FINISH. The calling thread
	 * disables gestures and the switch button right after starting the worker, and
	 * PLAY_STEP_FINISH turns them back on.
	 */
	private void beginThread(final boolean next) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (next) {
					mHelperDrawing.coreView().nextPart(-30);
				} else {
					mHelperDrawing.coreView().prevPart(-30);
				}

				// Read after the move, so the analytics event and the step text get the new part.
				mPartIndex = mHelperDrawing.coreView().getCurPartIndex(false);
				if (next) {
					UMengEventUtil.UmengAddNextStepEvent(GuideActivity.this, getPaintingName(),
							mPartIndex, mTotalPart);
				} else {
					UMengEventUtil.UmengAddPreStepEvent(GuideActivity.this, getPaintingName(),
							mPartIndex, mTotalPart);
				}
				mHandler.sendEmptyMessage(UPDATE_STEP_DISPLAY);

				// Only the playing doc's shapes are collected. In modes other than 2, the acquire
				// type goes back to kAll and the fade alpha is prepared.
				Longs docs = new Longs();
				mHelperDrawing.coreView().setAcquireType(
						GiCoreView.AcquireType.kPlayingDoc, false);
				mHelperDrawing.coreView().acquireFrontDocs(docs);
				GiContext context = new GiContext();
				if (mSwitchModeIndex % 3 != 2) {
					mHelperDrawing.coreView().setAcquireType(
							GiCoreView.AcquireType.kAll, false);
					context.setLineAlpha(mTeacherFadeAlpha);
				}
				for (int i = 0; i < docs.count(); i++) {
					MgShapeDoc doc = MgShapeDoc.fromHandle(docs.get(i));
					if (doc != null) {
						MgShapes shapes = doc.getCurrentShapes();
						for (int j = 0; j < shapes.getShapeCount(); j++) {
							MgShape shape = shapes.getShapeAtIndex(j);
							GiContext contextShape = shape.context();
							GiColor tempColor = contextShape.getLineColor();
							// skip eraser (white) lines
							if (tempColor.getARGB() != Color.WHITE) {
								// An alpha equal to the fade alpha is not stored, so a shape faded
								// on an earlier pass keeps the original alpha recorded the first
								// time.
								int alpha = contextShape.getLineAlpha();
								if (alpha != mTeacherFadeAlpha) {
									mShapeAlphaMap.put(shape.toHandle(), alpha);
								}
								// In mode 2, shapes keep their own alpha, in line with the restore
								// done by updateOnlyTeacher.
								if (mSwitchModeIndex % 3 != 2) {
									shape.setContext(context, 2);
								}
							}
						}
					}
				}
				((BaseGraphView) mHelperDrawing.getGraphView()).viewAdapter()
						.regenAll(true);
				Log.i("test", "isFirst=" + mHelperDrawing.coreView().isFirst(false) + ", isLast=" + mHelperDrawing.coreView().isLast(false));
				mHandler.sendEmptyMessage(PLAY_STEP_FINISH);
			}
		}).start();
		mHelperDrawing.getGraphView().setGestureEnabled(false);
		mSwitchBtn.setEnabled(false);
	}

	/**
	 * Hidden while a worker plays; mHandler shows them again based on isFirst and isLast.
	 */
	private void updateButtonWhenPlay() {
		mLeftBtn.setVisibility(View.GONE);
		mRightBtn.setVisibility(View.GONE);
	}

	/**
	 * Flips mData.mDisplayTools and shows or hides the bottom bar and both sliders with their
	 * icons. The top bar follows only in teacher mode.
	 */
	private void toggleBarVisiable() {
		mData.mDisplayTools = !mData.mDisplayTools;
		if (mData.mDisplayTools) {
			mBottombarLinearlayout.setVisibility(View.VISIBLE);
			mThicknessImg.setVisibility(View.VISIBLE);
			mLineWidthWrapper.setVisibility(View.VISIBLE);
			mAlphaImg.setVisibility(View.VISIBLE);
			mAlphaWrapper.setVisibility(View.VISIBLE);
			mFixBtn.setImageResource(R.drawable.hide);
			if (Globals.mSelectType == SelectType.TEACHER) {
				mTopbarLinearlayout.setVisibility(View.VISIBLE);

			}
		} else {
			mBottombarLinearlayout.setVisibility(View.GONE);
			mThicknessImg.setVisibility(View.GONE);
			mLineWidthWrapper.setVisibility(View.GONE);
			mAlphaImg.setVisibility(View.GONE);
			mAlphaWrapper.setVisibility(View.GONE);
			mFixBtn.setImageResource(R.drawable.open);
			if (Globals.mSelectType == SelectType.TEACHER) {
				mTopbarLinearlayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The empty body consumes the back key, so the screen is left through the skip text or the
	 * back button.
	 */
	@Override
	public void onBackPressed() {

	}

	/**
	 * Converts a width to slider progress. Setting a changed progress fires the width listener,
	 * which writes the width back into the current tool and the helper.
	 */
	private void setSliderValue(float val) {
		int progVal = DrawConstants.getPenProg(val);
		if (mLineWidthSeekbar.getProgress() != progVal)
			mLineWidthSeekbar.setProgress(progVal);
	}

	/**
	 * In student mode this shows "part/total", for example "3/12"; in teacher mode it shows the
	 * recorded part count alone.
	 */
	private void updateStepTextView() {
		if (Globals.mSelectType == SelectType.STUDENT) {
			mStepTextView.setText(mPartIndex + "/" + mTotalPart);
		} else if (Globals.mSelectType == SelectType.TEACHER) {
			mStepTextView.setText(mPartIndex + "");
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Acts only while the preview is visible, which is on the first forward move. It frees the
	 * preview bitmap and, for students, shows the finished-thumbnail panel with its toggle.
	 */
	private void recyclePreviewImgAndPrepareDrawMode() {
		if (null != imgview_preview && imgview_preview.getVisibility() == View.VISIBLE) {
			Utils.recycleImageView(imgview_preview);
			imgview_preview.setVisibility(View.GONE);
			if (Globals.mSelectType == SelectType.STUDENT) {
				mBgSelBtn.setImageResource(R.drawable.no_display);
				mBgSelBtn.setVisibility(View.VISIBLE);
				mFinishImageView.setImageBitmap(BitmapFactory.decodeFile(painting
						.getThumbnail(true)));
				mFinishLinearlayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Clears activation on all four tool buttons before the chosen one is activated.
	 */
	private void deActiveToolGroup(){
		mPenBtn.setActivated(false);
		mPenBlendBtn.setActivated(false);
		mEraseBtn.setActivated(false);
		mEraseBlendBtn.setActivated(false);
	}
	
	/**
	 * Requires mColorChoosed's drawable to be a GradientDrawable; the chosen color is set as its
	 * fill.
	 */
	private void setChoosedColor(int color){
		GradientDrawable gd = (GradientDrawable) mColorChoosed.getDrawable();
		gd.setColor(color);		
	}
	
	//提示五星好评
	public boolean popStarActivity() {
		// Returns true only when the rating dialog was shown.
		boolean isShow = false;
		boolean hasRate = Storage.getHasStared(this);
		int gap = TimeTool.daysBetween(Storage.getStarDate(this),
				new Date());
		// Goes on when the user has not rated, or has rated and the gap has reached Star_Duration;
		// in that case the earlier rating is cleared. An unrated user with a gap of 0 is not
		// counted.
		if (!hasRate
				|| (hasRate && gap >= Star_Duration)) {

			// 评分后第一次弹窗
			if (hasRate) {
				Storage.setHasStared(this, false);
			} else {
				if (gap == 0) {
					return false;
				}
			}

			// Each eligible call raises the study count. Counts 10, 20, 30 and so on show the
			// dialog; for example, count 9 becomes 10 and the dialog appears.
			int cnt = Storage.getStudyCnt(this);
			cnt++;
			Storage.setStudyCnt(this, cnt);
			if (cnt % STAR_STUDY_CNT == 0) {
				StarDialog.Builder builder = new StarDialog.Builder(this);
				builder.setPositiveClickListener(new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						UMengEventUtil.UmengAddSelfEvent(GuideActivity.this, UMengEventUtil.event_star_ok);
						Storage.setHasStared(GuideActivity.this, true);
						dialog.dismiss();
						Intent browserIntent = new Intent(
								Intent.ACTION_VIEW,
								Uri.parse("https://play.google.com/store/apps/details?id=com.sysalor.drawshow"));
						startActivity(browserIntent);
					}
				});
				builder.setNegativeClickListener(new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						UMengEventUtil.UmengAddSelfEvent(GuideActivity.this, UMengEventUtil.event_star_cancel);
						dialog.dismiss();
					}
				});
				// The star date is reset each time the dialog is shown, which restarts the gap.
				Storage.setStarDate(this, new Date());
				StarDialog dialog = builder.create();
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				isShow = true;
			}
		}
		return isShow;
	}
	/**
	 * Returns the folder name before the trailing slash. For example, ".../Cats/Cat3/" is cut to
	 * ".../Cats/Cat3", which yields "Cat3". The path must contain a slash, because substring with
	 * -1 would throw.
	 */
	private String getPaintingName(){
		
		int lastIndex = mPaintingPath.lastIndexOf('/');
		String tmpStr = mPaintingPath.substring(0, lastIndex);
		int secLastIndex = tmpStr.lastIndexOf('/');
		return tmpStr.substring(secLastIndex + 1);
	}
	/**
	 * Saves the same way the save button does, but only when saving is enabled and the content is
	 * unsaved; it then marks the content as saved.
	 */
	protected void autoSave() {
		if (mSaveBtn.isEnabled() && !mbSaved) {
			if (Globals.mSelectType == SelectType.STUDENT) {
				if (mStudentFolder.isEmpty()) {
					mStudentFolder = IOHelper.createFolderUnderStudent();
				}
				mHelperDrawing.saveToFile(IOHelper
						.getSavedFilePath(mStudentFolder));
				savePNG(IOHelper.getSnapshotFilePath(mStudentFolder),
						IOHelper.getThumbnailFilePath(mStudentFolder), true);
			} else {
				mHelperDrawing.saveToFile(painting.getSavedFile());
				savePNG();
			}
			mbSaved = true;
		}
	}
	
	/**
	 * Clamps the brush alpha to 30..230: 10 becomes 30, 120 stays 120, and 250 becomes 230.
	 */
	private int convertPenAlpha(int progress){
		
		return progress < 30 ? 30 : progress > 230 ? 230 : progress;
	}
	/**
	 * Run when the user confirms the exit dialog.
	 */
	interface ExitInterface{
		public void exitCallback();
	}
	
	/**
	 * The dialog has only a confirm button; closing it any other way does nothing.
	 */
	private void exitDialog(final ExitInterface callback){
		new AlertDialog.Builder(this )
		.setTitle(R.string.guide_exit_tip)
		.setPositiveButton(R.string.Ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				if (callback != null) {
					callback.exitCallback();
				}
			}
		}).show();
	}
	
	/**
	 * First hint, on the right button. It shows only when that button is visible, which
	 * INIT_DATA_FINISHED has just ensured. resetAll clears the library's stored single-use state
	 * first.
	 */
	protected void playStep1(int withDelay) {
		if (mRightBtn.getVisibility() == View.VISIBLE) {
			MaterialShowcaseView.resetAll(this);
			new MaterialShowcaseView.Builder(this).setTarget(mRightBtn)
					.setContentText(getString(R.string.guide_rightBtn))
					.setDelay(withDelay).singleUse(guide_select_bg)
					.show().setHilitClick(true);
			mStep++;
		}
	}

	/**
	 * Brush and color hints as a two-item sequence, shown when part 1 is reached with mStep at 1.
	 */
	private void playStep2(int withDelay) {
		if (mStep == 1) {
			ShowcaseConfig config = new ShowcaseConfig();
			config.setDelay(250);
			config.setHilitCanClick(true);

			MaterialShowcaseSequence seq = new MaterialShowcaseSequence(this,
					guide_pen);
			seq.setConfig(config);
			seq.addSequenceItem(mPenBtn, getString(R.string.guide_pen_des), "");
			seq.addSequenceItem(mColorSelectBtn,
					getString(R.string.guide_color_des), "");
			seq.start();

			mStep++;
		}
	}

	/**
	 * Needs mStep 2 and a visible forward button. If the button is hidden when the picker closes,
	 * mStep stays at 2 and the later hints do not show.
	 */
	private void playForwardStep(int withDelay) {
		if (mStep == 2 && mForwardBtn.getVisibility() == View.VISIBLE) {
			MaterialShowcaseView.resetAll(this);
			new MaterialShowcaseView.Builder(this)
					.setTarget(mForwardBtn)
					.setContentText(getString(R.string.guide_forwardBtn))
					.setDelay(withDelay).singleUse(guide_forward)
					.show().setHilitClick(true);
			mStep++;
		}
	}

	/**
	 * Undo and redo hints, shown when part 3 is reached.
	 */
	private void playStep3(int withDelay) {
		if (mStep == 3) {
			ShowcaseConfig config = new ShowcaseConfig();
			config.setDelay(250);
			config.setHilitCanClick(true);

			MaterialShowcaseSequence seq = new MaterialShowcaseSequence(this,
					guide_undo);
			seq.setConfig(config);
			seq.addSequenceItem(mUndoBtn, getString(R.string.guide_undo), "");
			seq.addSequenceItem(mRedoBtn, getString(R.string.guide_redo), "");
			seq.start();

			mStep++;
		}
	}

	/**
	 * Background-toggle hint, shown when part 4 is reached.
	 */
	private void playStep4(int withDelay) {
		if (mStep == 4) {
			new MaterialShowcaseView.Builder(this).setTarget(mBgSelBtn)
					.setContentText(getString(R.string.guide_bg_switch))
					.setDelay(withDelay).singleUse(guide_bg_switch)
					.show().setHilitClick(true);

			mStep++;
		}
	}

	/**
	 * Width hint with a rectangle around the slider, shown at part 5. Releasing the slider then
	 * leads to playStep6.
	 */
	private void playStep5(int withDelay) {
		if (mStep == 5) {
			new MaterialShowcaseView.Builder(this)
					.setTarget(mLineWidthWrapper)
					.setContentText(getString(R.string.guide_width_des))
					.setDelay(withDelay).withRectangleShape()
					.singleUse(guide_pen_width)
					.show().setHilitTouch(true);

			mStep++;
		}
	}

	/**
	 * Zoom hint on the preview view, shown after the width slider is released.
	 */
	private void playStep6(int withDelay) {
		if (mStep == 6) {
			new MaterialShowcaseView.Builder(this).setTarget(imgview_preview)
					.setContentText(getString(R.string.guide_zoom_des))
					.setDelay(withDelay).singleUse(guide_zoom)
					.show().setHilitTouch(true);
			mStep++;
		}
	}

	/**
	 * Move hint, shown at part 6; unlike the others, it closes on touch.
	 */
	private void playStep7(int withDelay) {
		if (mStep == 7) {
			new MaterialShowcaseView.Builder(this).setTarget(imgview_preview)
					.setContentText(getString(R.string.guide_move_des))
					.setDelay(withDelay).singleUse(guide_move)
					.setDismissOnTouch(true).show();
			mStep++;
		}
	}

	/**
	 * Save and share hints, shown after the finish button is tapped.
	 */
	private void playStep8(int withDelay) {
		if (mStep == 8) {
			ShowcaseConfig config = new ShowcaseConfig();
			config.setDelay(500);
			config.setHilitCanClick(true);

			MaterialShowcaseSequence seq = new MaterialShowcaseSequence(this,
					guide_save);
			seq.setConfig(config);
			seq.addSequenceItem(mSaveBtn, getString(R.string.guide_save), "");
			seq.addSequenceItem(mShareBtn, getString(R.string.guide_share), "");
			seq.start();
			mStep++;
		}
	}

	/**
	 * Back hint after returning from the share chooser. This is the last step and leaves mStep at
	 * 10.
	 */
	private void playStep9(int withDelay) {
		if (mStep == 9) {
			new MaterialShowcaseView.Builder(this).setTarget(mBackBtn)
					.setContentText(getString(R.string.guide_back))
					.setDelay(withDelay).singleUse(guide_back).show()
					.setHilitClick(true);

			mStep++;
		}
	}

	/**
	 * Runs on the main thread, because checkData builds the Handler with this activity as its
	 * callback. The order of the init calls matters. initData creates painting and the drawing
	 * surface that initTopButtons uses. initTopButtons assigns mSwitchBtn before initBottomButtons
	 * attaches its listener. initButtonState clicks mPenBlendBtn, which needs the bottom buttons
	 * and the alpha seek bar from initRightButtons.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		boolean result = false;
		
		// every message on this handler signals that the data check finished
		switch(INIT_FINISH) {		
		case INIT_FINISH:
			if(zipProgressBar != null && zipProgressBar.isShowing()){
				zipProgressBar.dismiss();
			}
			initData(mSavedInstanceState);
			ColorPickerDialog.init(this);
			ColorPickerDialog.getInstance().addOnColorPickedListener(this);
			initTopButtons();
			
			initBottomButtons();
			initGraphicButtons();
			initRightButtons();
			//恢复Undo按钮状态
			updateButtons();
			//初始化控制按钮
			initButtonState();
			// Syncs the width slider with the helper's actual stroke width once the brush click
			// has run.
			setSliderValue(mHelperDrawing.getStrokeFloatWidth());
			
			result = true;
			break;
		default:
			break;
		}
		return result;
	}
	/**
	 * Creates the callback handler on the calling main thread. A worker then compares the stored
	 * guide version with the app version code and unpacks Cats.zip only when the stored version is
	 * lower. Each branch that finds the teacher folder posts INIT_FINISH.
	 */
	private void checkData(){
		handler = new Handler(this);
		new Thread(new Runnable(){
			@Override
			public void run() {
				String rootPath = IOHelper.getTeacherFolder();
				// If the teacher folder cannot be obtained, nothing is posted, so handleMessage
				// never runs and the loading dialog stays up.
				if(rootPath == null){
					Log.e(Predefine.TAG, "teacher目录创建失败！");
				}else{
					Properties pro = IOHelper.getTeacherFolderProperties(rootPath);
					if(pro == null){
						pro = new Properties();
					}
					//默认为-1
					int guideVersionCode = Integer.parseInt(pro.getProperty("guideVersion", "-1")); 
					// The stored version is -1 when the file or key is missing, so a first run
					// unpacks for any app version code of 0 or more.
					int appVersionCode = IOHelper.getVersionCode(getPackageManager(), getPackageName());
					
					if(guideVersionCode == appVersionCode){
						Log.d(Predefine.TAG, String.format("版本都是%d,无需解压", appVersionCode));
						handler.sendEmptyMessage(INIT_FINISH);	
					}
					//guide高于（应该不会出现这种情况）或等于app版本时，无需解压
					else if(guideVersionCode > appVersionCode){
						Log.d(Predefine.TAG, String.format("文件夹版本%d高于app版本%d, 无需解压", guideVersionCode, appVersionCode));
						handler.sendEmptyMessage(INIT_FINISH);	
					}else{
						//guide版本低于app，解压
						Log.d(Predefine.TAG, String.format("文件夹版本%d低于app版本%d, 追加app内部的资源", guideVersionCode, appVersionCode));
						try {		
							Log.d(Predefine.TAG, "开始解压");
							long startTime = System.currentTimeMillis();
							IOHelper.unZip(GuideActivity.this, "Cats.zip", rootPath, true, null);
							Log.d(Predefine.TAG, "解压完毕，耗时 " + (System.currentTimeMillis() - startTime) + " ms");
							
							// Records the app version code so later launches skip the unpack.
							pro.put("guideVersion", String.valueOf(appVersionCode));
							FileOutputStream out = new FileOutputStream(IOHelper.getTeacherFolderPropertiesPath(rootPath));
							try {
								BufferedOutputStream bos = new BufferedOutputStream(out);
								// Closing the buffered stream flushes it into out first, and the
								// finally block closes out even if store throws.
								pro.store(bos, "Information about this folder");
								bos.close();
							} finally {
								out.close();
							}
							//结束等待dialog
							handler.sendEmptyMessage(INIT_FINISH);	
						} catch (Exception e) {
							// The version is not written, so the unzip is tried again on the next launch;
							// the screen still ends its wait.
							Log.e(Predefine.TAG, "解压异常：" + e);
							handler.sendEmptyMessage(INIT_FINISH);
						}
					}	
				}	
			}		
		}).start();
	}

}
