/*
 * Covers saved drawings end to end. The tests add and remove a background picture in a new
 * drawing, use the gallery grid that lists, reopens and deletes saved drawings, and run the
 * chooser that filters a picked picture before it becomes the background. Input files are written
 * straight into the app's student, temp and root folders: tiny 40x30 PNGs and a one-shape
 * drawing.json. Results are read back from each folder's drawing.json, whose shapes array gives a
 * type for each shape. The chooser hands the picture back as a path extra, which the drawing
 * screen stores with an image shape.
 */
package com.sysalor.drawshow;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.sysalor.drawshow.activity.ChooseImageAndFilterActivity;
import com.sysalor.drawshow.activity.GalleryActivity;
import com.sysalor.drawshow.adapter.GalleryGridAdapter;
import com.sysalor.drawshow.io.IOHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

public class GalleryTest extends AppTestBase {

	/**
	 * Writes a blank 40x30 PNG and returns its path, so calls can sit inside intent extras.
	 */
	private static String png(String path) throws Exception {
		try (FileOutputStream out = new FileOutputStream(path)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return path;
	}

	private static JSONArray shapes(File folder) throws Exception {
		return new JSONObject(new String(Files.readAllBytes(new File(folder, "drawing.json").toPath()))).getJSONArray("shapes");
	}

	private static String types(File folder) throws Exception {
		// Shape types in saved order, space-separated, for example image splines.
		JSONArray shapes = shapes(folder);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < shapes.length(); i++) s.append(shapes.getJSONObject(i).getString("type")).append(' ');
		return s.toString().trim();
	}

	private static ActivityController<MainActivity> drawingScreen(Intent intent) throws Exception {
		ActivityController<MainActivity> c = launch(MainActivity.class, intent);
		// The board appears in the container asynchronously, so this waits for the first child.
		waitFor(() -> ((ViewGroup) c.get().findViewById(R.id.container)).getChildCount() > 0);
		return c;
	}

	private static void stroke(Activity a, float x, float y) {
		View v = ((ViewGroup) a.findViewById(R.id.container)).getChildAt(0);
		long t = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		// Four events, each 20 right, 10 down and 1 ms later than the one before, run from (x, y)
		// to (x + 60, y + 30).
		for (int i = 0; i < actions.length; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i, actions[i], x + 20 * i, y + 10 * i, 0));
		}
	}

	private static File[] studentFolders() {
		return new File(IOHelper.getStudentFolder()).listFiles();
	}

	@Test
	public void newDrawingTakesAndDropsABackgroundPicture() throws Exception {
		// A new drawing creates its folder at launch. It is the only folder here, since each test
		// starts with fresh app folders.
		Globals.mSelectType = SelectType.NEW;
		ActivityController<MainActivity> c = drawingScreen(new Intent());
		MainActivity a = c.get();
		File folder = studentFolders()[0];
		stroke(a, 50, 50);
		View bg = a.findViewById(R.id.btn_bg);
		assertEquals(View.VISIBLE, bg.getVisibility());
		// The background button opens the chooser activity. Its result carries the picture's path
		// under path.
		bg.performClick();
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(ChooseImageAndFilterActivity.class.getName(), chooser.getComponent().getClassName());
		shadowOf(a).receiveResult(chooser, Activity.RESULT_OK,
				new Intent().putExtra("path", png(IOHelper.getTmpFolder() + "bg.png")));
		// The saved background is an image shape stored before the stroke's splines.
		a.findViewById(R.id.btn_save).performClick();
		assertEquals("image splines", types(folder));
		// Once a background is set, the same button removes it instead of opening the chooser.
		bg.performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
		a.findViewById(R.id.btn_save).performClick();
		assertEquals("splines", types(folder));
		c.pause().stop().destroy();
		ActivityController<MainActivity> unsaved = drawingScreen(new Intent());
		// listFiles has no fixed order, so this picks whichever folder is not the saved one.
		File empty = studentFolders()[0].equals(folder) ? studentFolders()[1] : studentFolders()[0];
		// A second new drawing left without drawing finishes. Its empty folder is later deleted,
		// while the saved folder stays.
		unsaved.get().findViewById(R.id.btn_back).performClick();
		assertTrue(unsaved.get().isFinishing());
		unsaved.pause().stop().destroy();
		waitFor(() -> !empty.exists());
		assertTrue(folder.exists());
	}

	private static File saved(String name, long modified) throws Exception {
		File f = new File(IOHelper.getStudentFolder(), name);
		f.mkdirs();
		// Gives the folder a thumbnail and one opaque black (0xFF000000) spline of width 3, then
		// sets its modification time.
		png(f + "/thumbnail.png");
		Files.write(new File(f, "drawing.json").toPath(), ("{\"shapes\": [{\"type\": \"splines\", \"color\": -16777216,"
				+ " \"alpha\": 255, \"width\": 3, \"points\": [10, 10, 60, 60]}]}").getBytes());
		f.setLastModified(modified);
		return f;
	}

	@Test
	public void galleryListsOpensAndDeletesDrawings() throws Exception {
		long now = System.currentTimeMillis();
		File old = saved("old", now - 100000), recent = saved("recent", now);
		// bare has neither thumbnail nor drawing, and the grid shows only the other two folders.
		new File(IOHelper.getStudentFolder(), "bare").mkdirs();
		GalleryActivity g = launch(GalleryActivity.class, new Intent()).get();
		GridView grid = g.findViewById(R.id.grid_view_for_gallery);
		// The newest drawing comes first. Tapping it selects GALLERY mode and passes its folder
		// with a trailing slash.
		waitFor(() -> grid.getChildCount() == 2);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent open = shadowOf(g).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(SelectType.GALLERY, Globals.mSelectType);
		assertEquals(recent.getPath() + "/", open.getStringExtra("paintingPath"));
		MainActivity m = drawingScreen(open).get();
		// Leaving after a stroke appends a second spline to that drawing's saved file.
		stroke(m, 100, 100);
		m.findViewById(R.id.btn_back).performClick();
		assertEquals("splines splines", types(recent));

		// The new button starts a blank drawing in NEW mode with no path.
		g.findViewById(R.id.imageview_new).performClick();
		Intent fresh = shadowOf(g).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), fresh.getComponent().getClassName());
		assertNull(fresh.getStringExtra("paintingPath"));
		assertEquals(SelectType.NEW, Globals.mSelectType);

		// The first delete click enters selection mode and shows the marks. Tapping a cell checks
		// it with the choice icon. The second click deletes the checked drawing and leaves
		// selection mode.
		g.findViewById(R.id.imageview_delete).performClick();
		waitFor(() -> mark(grid, 0).getVisibility() == View.VISIBLE);
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		waitFor(() -> shadowOf(mark(grid, 1).getDrawable()).getCreatedFromResId() == R.drawable.choice);
		g.findViewById(R.id.imageview_delete).performClick();
		assertFalse(old.exists());
		assertEquals(1, grid.getAdapter().getCount());
		waitFor(() -> mark(grid, 0).getVisibility() == View.GONE);

		g.findViewById(R.id.imageview_delete).performClick();
		waitFor(() -> mark(grid, 0).getVisibility() == View.VISIBLE);
		// Back in selection mode only leaves that mode: the key is consumed, the activity stays,
		// the icon returns to delete and nothing is removed.
		assertTrue(g.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		waitFor(() -> mark(grid, 0).getVisibility() == View.GONE);
		assertFalse(g.isFinishing());
		assertEquals(R.drawable.delete, shadowOf(((ImageView) g.findViewById(R.id.imageview_delete)).getDrawable()).getCreatedFromResId());
		assertTrue(recent.exists());

		// An adapter built apart from the activity's grid can still create a cell for a listed
		// item.
		GalleryGridAdapter plain = new GalleryGridAdapter(g);
		plain.getItemList().add(new GalleryGridAdapter.Item(recent + "/", recent + "/thumbnail.png"));
		assertNotNull(plain.getView(0, null, grid));
		// After the gallery is recreated, back is still consumed.
		GalleryActivity turned = launch(GalleryActivity.class, new Intent()).recreate().get();
		assertTrue(turned.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
	}

	private static ImageView mark(GridView grid, int i) {
		return grid.getChildAt(i).findViewById(R.id.delete_markView);
	}

	@Test
	public void chooserFiltersThePickedPictureForTheBackground() throws Exception {
		Globals.mSelectType = SelectType.NEW;
		MainActivity m = drawingScreen(new Intent()).get();
		File folder = studentFolders()[0];
		m.findViewById(R.id.btn_bg).performClick();
		Intent open = shadowOf(m).getNextStartedActivity();
		ActivityController<ChooseImageAndFilterActivity> c = launch(ChooseImageAndFilterActivity.class, open);
		ChooseImageAndFilterActivity a = c.get();
		// The chooser immediately asks the system picker for any image type.
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals("image/*", pick.getType());
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(new File(png(IOHelper.getRootPath() + "pick.png")))));
		// After recreation, the chooser must not ask for a picture again.
		a = c.recreate().get();
		assertNull(shadowOf(a).getNextStartedActivity());
		ViewGroup strip = a.findViewById(R.id.indicator);
		// The strip holds nine filter entries.
		assertEquals(9, strip.getChildCount());
		ImageView preview = a.findViewById(R.id.gnu_preview);
		Object source = preview.getDrawable();
		shadowOf(Looper.getMainLooper()).idle();
		View sepia = strip.getChildAt(2);
		// Taps the centre of the third entry, shifted by the strip's scroll. The entry becomes
		// selected and the preview gets a new drawable.
		float x = (sepia.getLeft() + sepia.getRight()) / 2f - strip.getScrollX(), y = strip.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 1, MotionEvent.ACTION_UP, x, y, 0));
		assertTrue(sepia.isSelected());
		assertNotSame(source, preview.getDrawable());
		// OK returns the path of a PNG written under the temp folder.
		a.findViewById(R.id.buttonOK).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		String path = shadowOf(a).getResultIntent().getStringExtra("path");
		assertTrue(path, path.startsWith(IOHelper.getTmpFolder()) && path.endsWith(".png") && new File(path).isFile());
		c.pause().stop().destroy();
		// Once handed back to the drawing screen, that path is saved as the file of the first
		// shape, an image.
		shadowOf(m).receiveResult(open, Activity.RESULT_OK, shadowOf(a).getResultIntent());
		m.findViewById(R.id.btn_save).performClick();
		JSONObject bg = shapes(folder).getJSONObject(0);
		assertEquals("image", bg.getString("type"));
		assertEquals(path, bg.getString("file"));

		// Cancelling the system picker finishes the chooser.
		ChooseImageAndFilterActivity cancelled = launch(ChooseImageAndFilterActivity.class, open).get();
		shadowOf(cancelled).receiveResult(shadowOf(cancelled).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertTrue(cancelled.isFinishing());
	}
}
