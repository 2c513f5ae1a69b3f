// Stand-in for the TouchVG drawing library: the core behind a drawing view. It holds two
// documents, the drawing (the user's shapes) and the playing document (the parts of a lesson
// shown so far), edits the drawing from touches and keeps the drawing's undo history.
// The documents may be changed from worker threads while the UI thread draws.
package rhcad.touchvg.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public class GiCoreView {
	/** Which documents are drawn and given by acquireFrontDocs. */
	public enum AcquireType {
		kAll, kDrawingDoc, kPlayingDoc
	}

	/** onTouch results. */
	public static final int CONTENT_CHANGED = 1, SELECTION_CHANGED = 2;
	/** How near (in pixels) to a shape's outline "select" must touch. */
	private static final float HIT_TOLERANCE = 10;

	private final MgShapeDoc mDrawing = new MgShapeDoc();
	private final MgShapeDoc mPlaying = new MgShapeDoc();
	private final List<List<MgShape>> mParts = new ArrayList<>();
	private int mShown;
	private volatile AcquireType mType = AcquireType.kAll;
	private final GiContext mContext = new GiContext();
	/** Earlier and undone states of the drawing's shape list. */
	private final ArrayDeque<List<MgShape>> mUndo = new ArrayDeque<>(), mRedo = new ArrayDeque<>();
	private View mView;
	private String mCommand = "splines";
	private MgShape mSelected, mDragged;
	private float mLastX, mLastY;

	/** The view to redraw from setAcquireType. */
	public void setView(View view) {
		mView = view;
	}

	/** The context new shapes are drawn with. */
	public GiContext getContext(boolean forChange) {
		return mContext;
	}

	/** Loads the lesson parts from folder + "partRecord.json" into the playing document, none shown. */
	public synchronized void startPlay(String folder, long tick, boolean flag) {
		mParts.clear();
		mPlaying.list().clear();
		mShown = 0;
		try {
			JSONObject records = MgShapeDoc.readJson(folder + "partRecord.json").getJSONObject("partRecords");
			for (int i = 1; records.has("r" + i); i++) {
				mParts.add(MgShapeDoc.readShapes(records.getJSONObject("r" + i)));
			}
		} catch (IOException | JSONException e) {
			// a lesson that can't be read has no parts
		}
	}

	public synchronized int getPartCnt(boolean forChange) {
		return mParts.size();
	}

	/** The number of parts shown. */
	public synchronized int getCurPartIndex(boolean forChange) {
		return mShown;
	}

	public synchronized boolean isFirst(boolean forChange) {
		return mShown <= 1;
	}

	public synchronized boolean isLast(boolean forChange) {
		return mShown == mParts.size();
	}

	/** Shows one more part at once (speed is ignored). */
	public synchronized void nextPart(int speed) {
		if (mShown < mParts.size()) {
			mPlaying.list().addAll(mParts.get(mShown++));
		}
	}

	/** Shows one part fewer (speed is ignored). */
	public synchronized void prevPart(int speed) {
		if (mShown > 0) {
			mPlaying.list().removeAll(mParts.get(--mShown));
		}
	}

	/** Parts are always shown at once, so this does nothing. */
	public void setPlayNextQuick(boolean quick) {}

	public void setAcquireType(AcquireType type, boolean redraw) {
		mType = type;
		if (redraw) {
			mView.postInvalidate();
		}
	}

	/** Adds the handles of the documents setAcquireType chose (see MgShapeDoc.fromHandle). */
	public void acquireFrontDocs(Longs docs) {
		for (MgShapeDoc doc : shownDocs()) {
			docs.add(doc.handle);
		}
	}

	/** The drawing's handle. */
	public long backDoc() {
		return mDrawing.handle;
	}

	/** Recording is for teacher mode, which the app never enters: nothing is recorded. */
	public void recordPart(boolean forChange) {}

	public int getRecordPartCnt(boolean forChange) {
		return 0;
	}

	private List<MgShapeDoc> shownDocs() {
		List<MgShapeDoc> docs = new ArrayList<>();
		if (mType != AcquireType.kDrawingDoc) {
			docs.add(mPlaying);
		}
		if (mType != AcquireType.kPlayingDoc) {
			docs.add(mDrawing);
		}
		return docs;
	}

	/** Draws the shown documents, the playing one under the drawing. */
	public void draw(Canvas canvas) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		for (MgShapeDoc doc : shownDocs()) {
			for (MgShape s : doc.list()) {
				if (!s.hidden) {
					s.draw(canvas, paint);
				}
			}
		}
	}

	/** The bounds of the shown shapes; empty when none is shown. */
	public RectF extent() {
		RectF r = new RectF();
		for (MgShapeDoc doc : shownDocs()) {
			for (MgShape s : doc.list()) {
				if (!s.hidden) {
					r.union(s.bounds());
				}
			}
		}
		return r;
	}

	/** "splines", "circle2p" or "select". */
	public synchronized void setCommand(String name) {
		mCommand = name;
	}

	/**
	 * Applies a touch to the drawing: "splines" draws a stroke through the touch points,
	 * "circle2p" a circle centred at the touch-down point, "select" picks the shape under the
	 * finger at touch-down and drags it. Returns CONTENT_CHANGED when the finger lifts after
	 * drawing or dragging, SELECTION_CHANGED when touch-down picked another shape (or none), else 0.
	 */
	public synchronized int onTouch(int action, float x, float y) {
		boolean select = mCommand.equals("select");
		if (action == MotionEvent.ACTION_DOWN) {
			mDragged = null;
			mLastX = x;
			mLastY = y;
			MgShape old = mSelected;
			if (select) {
				mSelected = hit(x, y);
			}
			return old != mSelected ? SELECTION_CHANGED : 0;
		}
		if (action == MotionEvent.ACTION_UP) {
			return mDragged != null ? CONTENT_CHANGED : 0;
		}
		if (action != MotionEvent.ACTION_MOVE || select && mSelected == null) {
			return 0;
		}
		if (mDragged == null) {
			commit();
			if (select) {
				// the undo history keeps the original, the drawing gets a copy to move
				mDragged = mSelected.copy();
				mDrawing.list().set(mDrawing.list().indexOf(mSelected), mDragged);
				mSelected = mDragged;
			} else {
				mDragged = new MgShape(mCommand.equals("circle2p") ? "circle" : "splines",
						new GiContext(mContext), new float[] { mLastX, mLastY });
				mDrawing.list().add(mDragged);
			}
		}
		if (select) {
			mDragged.offset(x - mLastX, y - mLastY);
		} else {
			mDragged.dragTo(x, y);
		}
		mLastX = x;
		mLastY = y;
		return 0;
	}

	/** The topmost shown drawing shape nearest to (x, y) within HIT_TOLERANCE, or null. */
	private MgShape hit(float x, float y) {
		MgShape best = null;
		float bestDistance = HIT_TOLERANCE;
		for (MgShape s : mDrawing.list()) {
			float d = s.distance(x, y);
			if (!s.hidden && d <= bestDistance) {
				best = s;
				bestDistance = d;
			}
		}
		return best;
	}

	/** Keeps the drawing's state before a change, for undo. */
	private void commit() {
		mUndo.push(new ArrayList<>(mDrawing.list()));
		mRedo.clear();
	}

	private void restore(ArrayDeque<List<MgShape>> from, ArrayDeque<List<MgShape>> to) {
		if (!from.isEmpty()) {
			to.push(new ArrayList<>(mDrawing.list()));
			mDrawing.list().clear();
			mDrawing.list().addAll(from.pop());
		}
	}

	public synchronized void undo() {
		restore(mUndo, mRedo);
	}

	public synchronized void redo() {
		restore(mRedo, mUndo);
	}

	public synchronized boolean canUndo() {
		return !mUndo.isEmpty();
	}

	public synchronized boolean canRedo() {
		return !mRedo.isEmpty();
	}

	/**
	 * Adds an image shape drawn from the file at the top-left, scaled to fit width x height.
	 * Returns its id, or 0 when the file can't be decoded.
	 */
	public synchronized int insertImage(String path, int width, int height) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			return 0;
		}
		float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		MgShape s = new MgShape("image", new GiContext(),
				new float[] { 0, 0, bitmap.getWidth() * scale, bitmap.getHeight() * scale });
		s.file = path;
		s.bitmap = bitmap;
		commit();
		mDrawing.list().add(s);
		return s.id;
	}

	public synchronized void removeShape(int id) {
		MgShape s = mDrawing.getCurrentShapes().find(id);
		if (s != null) {
			commit();
			mDrawing.list().remove(s);
		}
	}

	public synchronized boolean saveToFile(String path) {
		return mDrawing.save(path);
	}

	/** Replaces the drawing with the file's and forgets the undo history; false when it can't be read. */
	public synchronized boolean loadFromFile(String path) {
		if (!mDrawing.load(path)) {
			return false;
		}
		mUndo.clear();
		mRedo.clear();
		return true;
	}
}
