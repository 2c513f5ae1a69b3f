/*
 * Drives the drawing screen, MainActivity, with synthetic touches and button clicks. The tests
 * follow a bundled eight-step lesson, draw with the pen, eraser, blend tools, colour picker,
 * circle and select tools, save and share, and check the rating prompt. open sets
 * Globals.mSelectType before launch; for STUDENT it points paintingPath at the bundled lesson
 * Cats/Cat3. The board is read by drawing its view into an off-screen canvas and inspecting the
 * canvas shadow's record of paths and circles. That record is summarised as strings, so each
 * assertion compares one value.
 */
package com.sysalor.drawshow;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sysalor.drawshow.dialog.StarDialog;
import com.sysalor.drawshow.dialog.colorpicker.ColorPickerDialog;
import com.sysalor.drawshow.io.IOHelper;
import com.sysalor.drawshow.util.DrawConstants;
import com.sysalor.drawshow.util.Storage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;

public class DrawingTest extends AppTestBase {

	private MainActivity open(SelectType type) throws Exception {
		Globals.mSelectType = type;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		if (type == SelectType.STUDENT) intent.putExtra("paintingPath", IOHelper.getTeacherFolder() + "Cats/Cat3/");
		MainActivity a = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// The screen counts as ready once the save button has its listener and, for a lesson, the
		// next-step arrow is visible.
		waitFor(() -> a.findViewById(R.id.btn_save).hasOnClickListeners()
				&& (type != SelectType.STUDENT || shown(a, R.id.imgbtn_right)));
		return a;
	}

	private static boolean shown(MainActivity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static void click(MainActivity a, int id) {
		a.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static void step(MainActivity a, int id, String text) throws Exception {
		click(a, id);
		TextView step = a.findViewById(R.id.textview_step);
		// A click is done once the step label shows the expected text and either the next or the
		// finish button is visible again.
		waitFor(() -> step.getText().toString().equals(text)
				&& (shown(a, R.id.imgbtn_right) || shown(a, R.id.btn_finish)));
	}

	private static void playToEnd(MainActivity a) throws Exception {
		// Cats/Cat3 has eight steps, so this ends on 8/8.
		for (int i = 1; i <= 8; i++) step(a, R.id.imgbtn_right, i + "/8");
	}

	private static View board(MainActivity a) {
		return ((ViewGroup) a.findViewById(R.id.container)).getChildAt(0);
	}

	private static void stroke(MainActivity a, float y) {
		stroke(a, 20, y);
	}

	/** Touches down at (x, y), moves by (40, 0) and (40, 5), lifts. */
	private static void stroke(MainActivity a, float x, float y) {
		View v = board(a);
		// All four events share one timestamp; only their positions matter. The line runs from (x,
		// y) through (x + 40, y) to (x + 80, y + 5).
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x + 40, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x + 80, y + 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x + 80, y + 5, 0));
	}

	private static ShadowCanvas screen(MainActivity a) {
		// The shadow canvas records draw calls, so the 320x470 bitmap only serves as a target and
		// its pixels are never read.
		Canvas c = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
		board(a).draw(c);
		return shadowOf(c);
	}

	/** Circles drawn, and how many lines are drawn with each alpha. */
	private static String alphas(MainActivity a) {
		ShadowCanvas s = screen(a);
		Map<Integer, Integer> n = new TreeMap<>();
		// Counts paths by alpha, the top byte of the paint colour. The unsigned shift turns
		// 0x80000000 into 128 rather than a negative number.
		for (int i = 0; i < s.getPathPaintHistoryCount(); i++) n.merge(s.getDrawnPathPaint(i).getColor() >>> 24, 1, Integer::sum);
		return s.getCirclePaintHistoryCount() + " circles, lines " + n;
	}

	/** The colour and width of the last line drawn. */
	private static String lastLine(MainActivity a) {
		ShadowCanvas s = screen(a);
		Paint p = s.getDrawnPathPaint(s.getPathPaintHistoryCount() - 1);
		// Formats colour and width, for example 80000000/10.0 for black at alpha 128 with width
		// 10.
		return String.format("%08x/%s", p.getColor(), p.getStrokeWidth());
	}

	private static int shapes(File folder) throws Exception {
		byte[] json = Files.readAllBytes(new File(folder, "drawing.json").toPath());
		return new JSONObject(new String(json, "UTF-8")).getJSONArray("shapes").length();
	}

	private static File[] saved() {
		// Each saved drawing gets its own folder under the student folder.
		return new File(IOHelper.getStudentFolder()).listFiles();
	}

	@Test
	public void followALesson() throws Exception {
		MainActivity a = open(SelectType.STUDENT);
		// The preview image is shown before the first step and hidden after it.
		assertTrue(shown(a, R.id.imgview_preview));
		step(a, R.id.imgbtn_right, "1/8");
		assertFalse(shown(a, R.id.imgview_preview));
		step(a, R.id.imgbtn_right, "2/8");
		step(a, R.id.imgbtn_left, "1/8");
		// Step 1 has no back arrow.
		assertFalse(shown(a, R.id.imgbtn_left));
		for (int i = 2; i <= 7; i++) step(a, R.id.imgbtn_right, i + "/8");
		// imgbtn_forward goes from 7/8 to 8/8. On the last step neither arrow is visible.
		step(a, R.id.imgbtn_forward, "8/8");
		assertFalse(shown(a, R.id.imgbtn_right) || shown(a, R.id.imgbtn_left));
		// One stroke at y 420. The combined view shows the lesson as 5 circles and 10 lines at
		// alpha 40, plus the student's line at 128.
		stroke(a, 420);
		assertEquals("5 circles, lines {40=10, 128=1}", alphas(a));
		ImageView sw = a.findViewById(R.id.btn_switch);
		int[] icons = { R.drawable.me, R.drawable.teacher, R.drawable.tme };
		String[] views = { "0 circles, lines {128=1}", "5 circles, lines {255=10}", "5 circles, lines {40=10, 128=1}" };
		// Each click cycles the view through me, teacher and tme. These show the student's line
		// alone, then the lesson at full alpha 255, then both again with the lesson faded to 40.
		for (int i = 0; i < 3; i++) {
			click(a, R.id.btn_switch);
			assertEquals(icons[i], shadowOf(sw.getDrawable()).getCreatedFromResId());
			String view = views[i];
			waitFor(() -> alphas(a).equals(view));
		}
		// Clicking btn_bg leaves the finish panel hidden.
		click(a, R.id.btn_bg);
		assertFalse(shown(a, R.id.linearlayout_finish));
		// Finishing shows the finished picture in imageview_finish and hides the finish button.
		// Only the student's line stays on the board.
		click(a, R.id.btn_finish);
		assertTrue(shown(a, R.id.linearlayout_finish));
		assertFalse(shown(a, R.id.btn_finish));
		assertNotNull(((BitmapDrawable) ((ImageView) a.findViewById(R.id.imageview_finish)).getDrawable()).getBitmap());
		assertEquals("0 circles, lines {128=1}", alphas(a));
	}

	@Test
	public void draw() throws Exception {
		MainActivity a = open(SelectType.NEW);
		// A new, empty drawing starts with undo and save disabled.
		assertFalse(a.findViewById(R.id.btn_undo).isEnabled() || a.findViewById(R.id.btn_save).isEnabled());
		stroke(a, 20);
		// The default pen is black at alpha 0x80 (128) with width 10.
		assertEquals("80000000/10.0", lastLine(a));
		assertTrue(a.findViewById(R.id.btn_undo).isEnabled() && a.findViewById(R.id.btn_save).isEnabled());
		// Undo empties the board and disables save and undo. Redo brings the line back and
		// disables itself once nothing is left to redo.
		click(a, R.id.btn_undo);
		assertFalse(a.findViewById(R.id.btn_save).isEnabled() || a.findViewById(R.id.btn_undo).isEnabled());
		assertTrue(a.findViewById(R.id.btn_redo).isEnabled());
		assertEquals(0, screen(a).getPathPaintHistoryCount());
		click(a, R.id.btn_redo);
		assertTrue(a.findViewById(R.id.btn_save).isEnabled() && !a.findViewById(R.id.btn_redo).isEnabled());
		assertEquals(1, screen(a).getPathPaintHistoryCount());

		((SeekBar) a.findViewById(R.id.seekbar_pen_width)).setProgress(20);
		((SeekBar) a.findViewById(R.id.seekbar_color_alpha)).setProgress(51);
		// Alpha progress 51 becomes paint alpha 0x33 (51) below, while the tip reads 80%, which is
		// 1 - 51/255.
		assertEquals("14.0", ((TextView) a.findViewById(R.id.textview_width_tip)).getText().toString());
		assertEquals("80%", ((TextView) a.findViewById(R.id.textview_alpha_tip)).getText().toString());
		stroke(a, 60);
		// The width is compared against DrawConstants.getPenWidth(20) rather than a literal.
		assertEquals("33000000/" + DrawConstants.getPenWidth(20), lastLine(a));
		// The eraser draws opaque white at width 10, ignoring the alpha and width just set.
		click(a, R.id.btn_erase);
		stroke(a, 100);
		assertEquals("ffffffff/10.0", lastLine(a));

		click(a, R.id.btn_pen);
		click(a, R.id.btn_color_pallete);
		ColorPickerDialog picker = ColorPickerDialog.getInstance();
		assertTrue(picker.isShowing());
		((ViewGroup) picker.findViewById(R.id.colorpicker_palette)).getChildAt(6).performClick();
		// Choosing palette swatch 6 closes the picker. The next line is opaque red, ffff0000, at
		// width 4.0.
		ShadowLooper.idleMainLooper();
		assertFalse(picker.isShowing());
		stroke(a, 140);
		assertEquals("ffff0000/4.0", lastLine(a));
		click(a, R.id.btn_color_pallete);
		// The chosen red then comes first in the recent row.
		View recent = ((ViewGroup) picker.findViewById(R.id.colorpicker_recent)).getChildAt(0);
		assertEquals(0xFFFF0000, ((GradientDrawable) recent.getBackground()).getColor().getDefaultColor());
		picker.dismiss();
		// The circle tool centres its circle at the touch-down x, 20.
		click(a, R.id.btn_circle);
		stroke(a, 20, 300);
		assertEquals(20, screen(a).getDrawnCircle(0).centerX, 0);
		// The select tool drags that circle by the stroke's (80, 5) offset: a stroke from (20,
		// 380) to (100, 385) moves the centre x from 20 to 100 and y to 305.
		click(a, R.id.btn_select);
		stroke(a, 20, 380);
		assertEquals(100, screen(a).getDrawnCircle(0).centerX, 0);
		assertEquals(305, screen(a).getDrawnCircle(0).centerY, 0);

		// btn_fix hides the bottom toolbar, and a second click shows it again.
		click(a, R.id.btn_fix);
		assertFalse(shown(a, R.id.linearlayout_bottom));
		click(a, R.id.btn_fix);
		assertTrue(shown(a, R.id.linearlayout_bottom));
	}

	@Test
	public void blendToolsClampAndKeepTheirOwnAlpha() throws Exception {
		MainActivity a = open(SelectType.NEW);
		SeekBar alpha = a.findViewById(R.id.seekbar_color_alpha);
		// Pen alpha is clamped to 30..230: progress 250 draws at 0xe6 (230) and progress 10 draws
		// at 0x1e (30).
		alpha.setProgress(250);
		stroke(a, 20);
		assertEquals("e6000000/10.0", lastLine(a));
		alpha.setProgress(10);
		stroke(a, 60);
		assertEquals("1e000000/10.0", lastLine(a));
		alpha.setProgress(200);
		// Selecting the blend eraser moves the slider to 128, and it draws white at 0x80.
		click(a, R.id.btn_erase_blend);
		assertEquals(128, alpha.getProgress());
		stroke(a, 100);
		assertEquals("80ffffff/10.0", lastLine(a));
		// Going back to the blend pen restores that tool's own 200, which is drawn as 0xc8.
		click(a, R.id.btn_pen_blend);
		assertEquals(200, alpha.getProgress());
		stroke(a, 140);
		assertEquals("c8000000/10.0", lastLine(a));
	}

	@Test
	public void saveShareAndLeave() throws Exception {
		MainActivity a = open(SelectType.STUDENT);
		// Share stays disabled until the drawing has been saved.
		assertFalse(a.findViewById(R.id.btn_share).isEnabled());
		stroke(a, 20);
		click(a, R.id.btn_save);
		// Saving makes exactly one folder, holding a drawing.json with one shape plus decodable
		// snapshot and thumbnail PNGs.
		File folder = saved()[0];
		assertEquals(1, saved().length);
		assertEquals(1, shapes(folder));
		assertNotNull(BitmapFactory.decodeFile(new File(folder, "snapshot.png").getPath()));
		assertNotNull(BitmapFactory.decodeFile(new File(folder, "thumbnail.png").getPath()));
		assertTrue(a.findViewById(R.id.btn_share).isEnabled());

		click(a, R.id.btn_share);
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The shared stream is the snapshot file's file URI.
		assertEquals(Uri.fromFile(new File(folder, "snapshot.png")), send.getParcelableExtra(Intent.EXTRA_STREAM));

		// Leaving with an unsaved stroke writes it into the same folder, giving two shapes and no
		// new folder.
		stroke(a, 60);
		click(a, R.id.btn_back);
		assertTrue(a.isFinishing());
		assertEquals(1, saved().length);
		assertEquals(2, shapes(folder));

		// Reopening the lesson and leaving without drawing adds no folder. Drawing before leaving
		// adds a second one.
		MainActivity b = open(SelectType.STUDENT);
		b.onBackPressed();
		assertEquals(1, saved().length);
		MainActivity c = open(SelectType.STUDENT);
		stroke(c, 20);
		c.onBackPressed();
		assertEquals(2, saved().length);
	}

	@Test
	public void everyTenthFinishedLessonAsksForARating() throws Exception {
		MainActivity a = open(SelectType.STUDENT);
		// Starting from a count of 9, finishing the lesson raises it to 10 and shows a StarDialog.
		Storage.setStudyCnt(a, 9);
		playToEnd(a);
		click(a, R.id.btn_finish);
		assertEquals(10, Storage.getStudyCnt(a));
		AlertDialog star = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(star instanceof StarDialog && star.isShowing());
		// Accepting sets hasStared and starts a view intent whose id query parameter is the
		// package name.
		star.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(star.isShowing());
		assertTrue(Storage.getHasStared(a));
		Intent store = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("com.sysalor.drawshow", store.getData().getQueryParameter("id"));

		// Calling again at once shows no prompt and leaves the count at 10.
		assertFalse(a.popStarActivity());
		assertEquals(10, Storage.getStudyCnt(a));
		// An old starDtae in TimeTool's format, together with a count of 19, lets the prompt
		// appear again, and that clears hasStared.
		a.getPreferences(0).edit().putString("starDtae", "20200101-000000-000").commit();
		Storage.setStudyCnt(a, 19);
		assertTrue(a.popStarActivity());
		assertFalse(Storage.getHasStared(a));
		star = ShadowAlertDialog.getLatestAlertDialog();
		// Declining starts nothing. The count then reads 20, and no further prompt follows.
		star.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(star.isShowing());
		assertNull(shadowOf(a).getNextStartedActivity());
		assertFalse(a.popStarActivity());
		assertEquals(20, Storage.getStudyCnt(a));
	}
}
