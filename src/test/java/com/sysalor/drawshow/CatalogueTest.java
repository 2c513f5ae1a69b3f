/*
 * Exercises the lesson catalogue screen, DetailPageActivity. The tests cover unpacking the bundled
 * lessons on first start, merging categories from a local content server, downloading a lesson
 * that exists only on the server and opening it in the drawing screen, the more menu's help,
 * feedback and about entries, and the first-start hint overlays. The helpers read the grid both
 * through its adapter items and through its laid-out children. waitForGrid is the usual sync
 * point, because the grid fills and its thumbnails load on worker threads. open stores first_pref
 * as false before each launch.
 */
package com.sysalor.drawshow;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sysalor.drawshow.activity.DetailPageActivity;
import com.sysalor.drawshow.activity.GuideActivity;
import com.sysalor.drawshow.adapter.DetailPageAdapter.Item;
import com.sysalor.drawshow.io.IOHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

public class CatalogueTest extends AppTestBase {
	/**
	 * The folder served by the content server. With it running, the grid lists a Robots category
	 * next to the bundled Cartoon and Cats.
	 */
	private static final File CONTENT = new File("stubs/contentserver/content");
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	private static DetailPageActivity open() {
		// commit writes synchronously, so the value is in place before the activity is built.
		RuntimeEnvironment.getApplication().getSharedPreferences("drawShowPref", 0).edit()
				.putBoolean("first_pref", false).commit();
		return launch(DetailPageActivity.class, new Intent()).get();
	}

	private static GridView grid(Activity a) {
		return a.findViewById(R.id.grid_view_for_main_page);
	}

	private static Item item(Activity a, int i) {
		// Items come from the adapter, so names and paths are known even for cells that are not
		// laid out.
		return (Item) grid(a).getAdapter().getItem(i);
	}

	private static List<String> names(Activity a) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < grid(a).getAdapter().getCount(); i++) names.add(item(a, i).text);
		// Sorting makes the comparison ignore grid order. Duplicates stay, so three lessons titled
		// Cat compare as Cat, Cat, Cat.
		Collections.sort(names);
		return names;
	}

	/** Waits until the grid lists exactly these names, each shown with a loaded 128px thumbnail. */
	private static void waitForGrid(Activity a, String... names) throws Exception {
		waitFor(() -> {
			// Requiring the child count to equal names.length also means every item has a laid-out
			// cell to check.
			if (!names(a).equals(asList(names)) || grid(a).getChildCount() != names.length) return false;
			for (int i = 0; i < names.length; i++) {
				Drawable d = ((ImageView) grid(a).getChildAt(i).findViewById(R.id.square_item_icon)).getDrawable();
				// A width of 128 tells a loaded thumbnail from the placeholder. Any other
				// drawable, or any other width, means keep waiting.
				if (!(d instanceof BitmapDrawable) || ((BitmapDrawable) d).getBitmap().getWidth() != 128) return false;
			}
			return true;
		});
	}

	private static View tap(Activity a, String path) {
		for (int i = 0; i < grid(a).getChildCount(); i++) {
			// Treats adapter position i and child i as the same item. This holds while the grid
			// shows its first position at the top.
			if (item(a, i).path.equals(path)) {
				grid(a).performItemClick(grid(a).getChildAt(i), i, i);
				return grid(a).getChildAt(i);
			}
		}
		throw new AssertionError("no item " + path);
	}

	private static File teacher(String path) {
		// The path is appended directly, so getTeacherFolder must end with a separator.
		return new File(IOHelper.getTeacherFolder() + path);
	}

	@Test
	public void firstStartUnpacksTheBundledLessonsOnce() throws Exception {
		DetailPageActivity a = open();
		waitForGrid(a, "Cartoon", "Cats");
		// The loading dialog must close before the unpacked files are checked.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(a.getString(R.string.loading_data), shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
		assertTrue(teacher("Cartoon/Sun1/record/partRecord.json").isFile());
		// Deleting one unpacked file leaves a marker: a second unpack would bring it back.
		File marker = teacher("Cats/Cat1/teacher_snapshot.png");
		assertTrue(marker.delete());

		DetailPageActivity b = open();
		waitForGrid(b, "Cartoon", "Cats");
		// The pause and idle give a late unpack time to run. The marker staying gone, with only
		// one progress dialog ever shown, proves the second launch unpacked nothing.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(marker.exists());
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void browseMergesTheServerIndexAndOpensACategory() throws Exception {
		startServer(CONTENT);
		DetailPageActivity a = open();
		waitForGrid(a, "Cartoon", "Cats", "Robots");
		// A category's path is its bare name, while lessons inside use paths such as
		// teacher/Cats/Cat3/.
		for (int i = 0; i < 3; i++) {
			if (item(a, i).text.equals("Cats")) assertEquals("Cats", item(a, i).path);
		}
		tap(a, "Cats");
		// All three lessons in Cats are titled Cat, so the names repeat.
		waitForGrid(a, "Cat", "Cat", "Cat");
		TextView steps = tap(a, "teacher/Cats/Cat3/").findViewById(R.id.textview_item_step);
		// The tapped lesson's cell shows its step count as the text 8steps.
		assertEquals("8steps", steps.getText().toString());
		assertTrue(steps.isShown());
		// Discards the drawing-screen intent that the lesson tap queued.
		shadowOf(a).getNextStartedActivity();
		// Back from inside a category returns to the top level instead of finishing the activity.
		a.onBackPressed();
		waitForGrid(a, "Cartoon", "Cats", "Robots");
		assertFalse(a.isFinishing());
	}

	@Test
	public void downloadsALessonOnlyOnTheServer() throws Exception {
		// Copies the content tree into a temporary folder, so one archive can be removed without
		// touching the shared content. walk visits each directory before its files, so the
		// directory copies exist first.
		Path src = CONTENT.toPath(), copy = tmp.getRoot().toPath();
		try (Stream<Path> files = Files.walk(src)) {
			for (Path p : (Iterable<Path>) files::iterator)
				Files.copy(p, copy.resolve(src.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
		}
		// Without Robot1.zip the server still lists the lesson, but downloading it fails.
		Files.delete(copy.resolve("teacher/Robots/Robot1.zip"));
		startServer(copy.toFile());
		DetailPageActivity a = open();
		waitForGrid(a, "Cartoon", "Cats", "Robots");
		tap(a, "Robots");
		waitForGrid(a, "Robot");
		tap(a, "teacher/Robots/Robot1");
		// A failed download shows a toast starting with Download error and starts no activity.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Download error"));
		assertNull(shadowOf(a).getNextStartedActivity());
		// Cancelling the progress dialog of a second attempt must release the wake lock and again
		// open nothing.
		tap(a, "teacher/Robots/Robot1");
		ShadowDialog.getLatestDialog().cancel();
		waitFor(() -> !ShadowPowerManager.getLatestWakeLock().isHeld());
		assertNull(shadowOf(a).getNextStartedActivity());

		// Restarting the server on the full content lets the third tap succeed.
		server.stop();
		startServer(CONTENT);
		tap(a, "teacher/Robots/Robot1");
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// The drawing screen receives the lesson folder under the root path, with a trailing
		// slash.
		assertEquals(IOHelper.getRootPath() + "teacher/Robots/Robot1/", next.getStringExtra("paintingPath"));
		assertTrue(teacher("Robots/Robot1/record/partRecord.json").isFile());
		// The latest dialog is the download progress, already dismissed by the time the drawing
		// screen starts.
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals(a.getString(R.string.downloading), shadowOf(progress).getMessage());
		assertFalse(progress.isShowing());
	}

	/**
	 * Opens the more popup and clicks the entry at position in its list. It checks that the click
	 * dismisses the popup. As used below, 0 is help, 1 is feedback and 2 is about.
	 */
	private static void menu(Activity a, int position) {
		a.findViewById(R.id.imageview_more).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		((ListView) popup.getContentView()).performItemClick(null, position, position);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(popup.isShowing());
	}

	@Test
	public void moreMenuOpensHelpFeedbackAndAbout() {
		DetailPageActivity a = open();
		menu(a, 0);
		Intent help = shadowOf(a).getNextStartedActivity();
		assertEquals(GuideActivity.class.getName(), help.getComponent().getClassName());
		assertTrue(help.getBooleanExtra("fromHelp", false));

		menu(a, 1);
		AlertDialog feedback = (AlertDialog) ShadowDialog.getLatestDialog();
		View send = feedback.getButton(AlertDialog.BUTTON_POSITIVE);
		// Sending empty feedback keeps the dialog open, shows the views_feedback_empty toast and
		// starts nothing.
		send.performClick();
		assertTrue(feedback.isShowing());
		assertEquals(a.getString(R.string.views_feedback_empty), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
		((EditText) shadowOf(feedback).getView()).setText("Nice lessons");
		// With text entered, the dialog closes and a chooser wraps a send intent that carries the
		// text as EXTRA_TEXT.
		send.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(feedback.isShowing());
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Nice lessons", sent.getStringExtra(Intent.EXTRA_TEXT));

		menu(a, 2);
		AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(about.isShowing());
		assertEquals(a.getString(R.string.app_name), shadowOf(about).getTitle().toString());
		assertTrue(shadowOf(about).getMessage().toString().contains("1.0"));
	}

	/** The hint overlay on the screen after the hints' delay, or null. */
	private static View hint(Activity a) {
		// Advances the main looper by 300 ms of clock time, so a hint posted with a delay is on
		// screen before it is looked for.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
		// The overlay is expected as the decor view's last, topmost child, so only that child is
		// checked.
		View last = decor.getChildAt(decor.getChildCount() - 1);
		return last instanceof MaterialShowcaseView ? last : null;
	}

	private static String tapHint(Activity a) {
		ViewGroup overlay = (ViewGroup) hint(a);
		// The hint text is the overlay's first child. After the tap, the overlay must no longer be
		// attached.
		String text = ((TextView) overlay.getChildAt(0)).getText().toString();
		long t = SystemClock.uptimeMillis();
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
			overlay.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, 10, 0));
		assertNull(overlay.getParent());
		return text;
	}

	@Test
	public void firstStartShowsTheHintsOnce() {
		DetailPageActivity a = open();
		// The two hints appear in order on the first start, then none. A fresh launch shows none
		// either, so the app remembers that they were seen.
		assertEquals(a.getString(R.string.guide_new), tapHint(a));
		assertEquals(a.getString(R.string.guide_gallery), tapHint(a));
		assertNull(hint(a));
		assertNull(hint(open()));
	}
}
