// Stand-in for the TouchVG drawing library: the helper an activity drives its drawing view with.
// (TouchVG declares an interface here; the stand-in is the implementation itself.)
package rhcad.touchvg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.ViewGroup;

import java.io.FileOutputStream;
import java.io.IOException;

import rhcad.touchvg.core.GiCoreView;
import rhcad.touchvg.view.BaseGraphView;
import rhcad.touchvg.view.impl.ViewCreator;

public class IViewHelper {
	private final GiCoreView mCore = new GiCoreView();
	private BaseGraphView mView;
	private ViewCreator mCreator;

	/**
	 * Puts a new drawing view, filling the container, into it. The context is told about
	 * selection changes when it is an IGraphView.OnSelectionChangedListener.
	 */
	public void createSurfaceView(Context context, ViewGroup container, Bundle savedState) {
		mView = new BaseGraphView(context, mCore);
		mCreator = new ViewCreator(mView);
		container.addView(mView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public GiCoreView coreView() {
		return mCore;
	}

	/** The view from createSurfaceView (a BaseGraphView), or null before it. */
	public IGraphView getGraphView() {
		return mView;
	}

	public ViewCreator getViewCreator() {
		return mCreator;
	}

	/** "splines" (freehand), "circle2p" (circle from its centre) or "select" (pick and drag). */
	public void setCommand(String name) {
		mCore.setCommand(name);
	}

	/** Sets the RGB of the next shapes; their alpha stays. */
	public void setLineColor(int argb) {
		mCore.getContext(true).setLineColor(argb);
	}

	/** 0 (invisible) .. 255 (opaque), for the next shapes. */
	public void setLineAlpha(int alpha) {
		mCore.getContext(true).setLineAlpha(alpha);
	}

	/** The line width of the next shapes, in view pixels. */
	public void setStrokeWidth(float width) {
		mCore.getContext(true).setLineWidth(width);
	}

	public float getStrokeFloatWidth() {
		return mCore.getContext(false).getLineWidth();
	}

	/** Widths are not scaled with the view here, so the same as getStrokeFloatWidth(). */
	public float getStrokeFloatWidth(boolean viewScale) {
		return getStrokeFloatWidth();
	}

	public void undo() {
		mCore.undo();
		mView.contentChanged();
	}

	public void redo() {
		mCore.redo();
		mView.contentChanged();
	}

	public boolean canUndo() {
		return mCore.canUndo();
	}

	public boolean canRedo() {
		return mCore.canRedo();
	}

	/** Writes the drawing as JSON (see MgShapeDoc). */
	public boolean saveToFile(String path) {
		return mCore.saveToFile(path);
	}

	/** Replaces the drawing with the file's, forgetting the undo history. */
	public boolean loadFromFile(String path) {
		boolean loaded = mCore.loadFromFile(path);
		mView.contentChanged();
		return loaded;
	}

	/** Snapshots need no preparing here: these do nothing. */
	public void beforeSavePNG() {}
	public void afterSavePNG() {}

	/**
	 * What the view shows, cropped to the shown shapes plus spacing on each side, on white unless
	 * transparent; null when nothing is shown.
	 */
	public Bitmap extentSnapshot(int spacing, boolean transparent) {
		RectF extent = mCore.extent();
		if (extent.isEmpty()) {
			return null;
		}
		extent.inset(-spacing, -spacing);
		Bitmap bitmap = Bitmap.createBitmap(Math.round(extent.width()), Math.round(extent.height()),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		if (!transparent) {
			canvas.drawColor(Color.WHITE);
		}
		canvas.translate(-extent.left, -extent.top);
		mCore.draw(canvas);
		return bitmap;
	}

	public boolean savePNG(Bitmap bitmap, String path) {
		try (FileOutputStream out = new FileOutputStream(path)) {
			return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Adds to the drawing an image shape from the file, at the top-left, scaled to fit the view.
	 * Returns its shape id, or 0 when the file can't be decoded.
	 */
	public int insertImageFromFile(String path) {
		int id = mCore.insertImage(path, mView.getWidth(), mView.getHeight());
		mView.contentChanged();
		return id;
	}

	public void removeShape(int id) {
		mCore.removeShape(id);
		mView.contentChanged();
	}

	/** Recording is for teacher mode, which the app never enters: these record nothing. */
	public void startRecord(String folder) {}
	public void stopRecord() {}
	public void startUndoRecord(String folder) {}

	/** Nothing needs keeping across pauses or restarts here: these do nothing. */
	public void onPause() {}
	public void onResume() {}
	public void onDestroy() {}
	public void onSaveInstanceState(Bundle outState, String path) {}
	public void onRestoreInstanceState(Bundle savedState) {}
}
