/*
 * Robolectric tests that walk GuideActivity's tutorial by touching its hint overlays, which are
 * MaterialShowcaseView views added on top of the window's decor view. The hint helpers find the
 * topmost overlay, wait for the expected text and send a tap or drag through it at a chosen view.
 * The next helper advances the lesson and waits for the step counter. One test follows the whole
 * tour to its end; the other checks that skip opens the catalogue on a first run but only closes
 * the tutorial when it was opened with fromHelp, and how each case leaves first_pref.
 */
package com.sysalor.drawshow;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sysalor.drawshow.activity.DetailPageActivity;
import com.sysalor.drawshow.activity.GuideActivity;
import com.sysalor.drawshow.dialog.colorpicker.ColorPickerDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

public class TutorialTest extends AppTestBase {

	/**
	 * While an overlay is shown it is the decor view's last child; if the top child is anything
	 * else, the result is null.
	 */
	private static MaterialShowcaseView hint(Activity a) {
		ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
		View top = decor.getChildAt(decor.getChildCount() - 1);
		return top instanceof MaterialShowcaseView ? (MaterialShowcaseView) top : null;
	}

	/** Waits for the top hint to show this text, then drags by dy (0: taps) through it on the target's centre (0: its own). */
	private static void hint(Activity a, int text, int target, float dy) throws Exception {
		// Each poll advances the main looper by 50 ms so that delayed overlays get attached. It
		// accepts only an overlay that is laid out and whose first child, its text view, reads the
		// expected string.
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			MaterialShowcaseView h = hint(a);
			return h != null && h.getWidth() > 0 && ((TextView) h.getChildAt(0)).getText().toString().equals(a.getString(text));
		});
		MaterialShowcaseView h = hint(a);
		// A target of 0 aims at the overlay's own centre.
		View v = target == 0 ? h : a.findViewById(target);
		int[] t = new int[2], o = new int[2];
		v.getLocationInWindow(t);
		h.getLocationInWindow(o);
		// Converts the target's centre into overlay coordinates, which the overlay checks touches
		// against; a 60×40 target at window (100, 400) over an overlay at (0, 0) gives (130, 420).
		float x = t[0] - o[0] + v.getWidth() / 2f, y = t[1] - o[1] + v.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 3; i++) {
			// Sends a down at the centre, then a move and an up shifted by dy, 20 ms apart; with
			// dy 0 this is a tap. If the overlay passes touches to its target, it forwards all
			// three events there; otherwise the up dismisses the overlay.
			h.dispatchTouchEvent(MotionEvent.obtain(now, now + 20 * i, actions[i], x, y + (i > 0 ? dy : 0), 0));
		}
	}

	/**
	 * Clicks the right arrow once it is visible, then waits until the step counter reads the given
	 * text, such as 3/8.
	 */
	private static void next(Activity a, String step) throws Exception {
		waitFor(() -> a.findViewById(R.id.imgbtn_right).getVisibility() == View.VISIBLE);
		a.findViewById(R.id.imgbtn_right).performClick();
		waitFor(() -> ((TextView) a.findViewById(R.id.textview_step)).getText().toString().equals(step));
	}

	/**
	 * A missing key counts as a first run.
	 */
	private static boolean firstRun() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("drawShowPref", 0).getBoolean("first_pref", true);
	}

	@Test
	public void tourGuidesThroughTheLesson() throws Exception {
		GuideActivity a = launch(GuideActivity.class, new Intent()).get();
		hint(a, R.string.guide_rightBtn, R.id.imgbtn_right, 0);
		// After the first hint is tapped, the step counter must come to read 1/8.
		waitFor(() -> ((TextView) a.findViewById(R.id.textview_step)).getText().toString().equals("1/8"));
		hint(a, R.string.guide_pen_des, R.id.btn_pen, 0);
		// The pen hint's tap must leave the pen button activated, and the colour hint's tap must
		// open the colour picker, which is then closed so the next hint can be reached.
		assertTrue(a.findViewById(R.id.btn_pen).isActivated());
		hint(a, R.string.guide_color_des, R.id.btn_color_pallete, 0);
		assertTrue(ColorPickerDialog.getInstance().isShowing());
		ColorPickerDialog.getInstance().dismiss();
		hint(a, R.string.guide_forwardBtn, R.id.imgbtn_forward, 0);
		next(a, "3/8");
		hint(a, R.string.guide_undo, R.id.btn_undo, 0);
		hint(a, R.string.guide_redo, R.id.btn_redo, 0);
		next(a, "4/8");
		hint(a, R.string.guide_bg_switch, R.id.btn_bg, 0);
		assertEquals(View.GONE, a.findViewById(R.id.linearlayout_finish).getVisibility());
		next(a, "5/8");
		SeekBar width = a.findViewById(R.id.seekbar_pen_width);
		int before = width.getProgress();
		// Dragging 30 px up from the width hint's target must reach the seek bar and change its
		// progress.
		hint(a, R.string.guide_width_des, R.id.seekBarContainer1, -30);
		assertNotEquals(before, width.getProgress());
		// These two hints are dismissed by tapping the overlay itself.
		hint(a, R.string.guide_zoom_des, 0, 0);
		hint(a, R.string.guide_width_des, 0, 0);
		next(a, "6/8");
		hint(a, R.string.guide_move_des, 0, 0);
		next(a, "7/8");
		next(a, "8/8");
		waitFor(() -> a.findViewById(R.id.btn_finish).getVisibility() == View.VISIBLE);
		a.findViewById(R.id.btn_finish).performClick();
		hint(a, R.string.guide_save, R.id.btn_save, 0);
		hint(a, R.string.guide_share, R.id.btn_share, 0);
		// The share hint starts a chooser, and returning RESULT_OK for it lets the tour go on to
		// the back hint.
		Intent share = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		shadowOf(a).receiveResult(share, Activity.RESULT_OK, null);
		hint(a, R.string.guide_back, R.id.btn_back, 0);
		// The back hint only asks for confirmation. The activity finishes and opens the catalogue
		// only after the dialog's positive button is clicked and the looper has run.
		assertFalse(a.isFinishing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(DetailPageActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
		// Completing the tour sets the first-run flag to false.
		assertFalse(firstRun());
	}

	@Test
	public void skipOpensTheCatalogueOrOnlyClosesFromHelp() throws Exception {
		GuideActivity a = launch(GuideActivity.class, new Intent()).get();
		waitFor(() -> hint(a) != null);
		// While the first hint shows, back does not close the tutorial.
		a.onBackPressed();
		assertFalse(a.isFinishing());
		a.findViewById(R.id.textview_skip).performClick();
		assertEquals(DetailPageActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
		assertFalse(firstRun());

		// Clearing drawShowPref makes the next launch a first run again.
		RuntimeEnvironment.getApplication().getSharedPreferences("drawShowPref", 0).edit().clear().commit();
		GuideActivity help = launch(GuideActivity.class, new Intent().putExtra("fromHelp", true)).get();
		waitFor(() -> hint(help) != null);
		// When opened with fromHelp, skip only closes the tutorial: nothing is started and
		// first_pref stays unset.
		help.findViewById(R.id.textview_skip).performClick();
		assertTrue(help.isFinishing());
		assertNull(shadowOf(help).getNextStartedActivity());
		assertTrue(firstRun());
	}
}
