/*
 * Robolectric tests of what DetailPageActivity shows at start. The first-run flag first_pref in
 * the drawShowPref preferences decides the path. While the flag is unset, the launcher hands off
 * to the GuideActivity tutorial and finishes. Once laterRun has set it to false, the catalogue
 * fragment appears, or an error dialog appears if external storage was reported missing when
 * IOHelper was initialised.
 */
package com.sysalor.drawshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysalor.drawshow.activity.DetailPageActivity;
import com.sysalor.drawshow.activity.DetailPageFragment;
import com.sysalor.drawshow.activity.GuideActivity;
import com.sysalor.drawshow.io.IOHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

public class StartTest extends AppTestBase {

	@Test
	public void firstRunOpensTheTutorial() {
		Activity launcher = launch(DetailPageActivity.class, new Intent()).get();
		Intent next = shadowOf(launcher).getNextStartedActivity();
		assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(launcher.isFinishing());
		// Launching also leaves MainApplication's instance pointing at the running application.
		assertSame(RuntimeEnvironment.getApplication(), MainApplication.getInstance());
	}

	/**
	 * commit writes synchronously, so the flag is in place before the activity reads it on launch.
	 */
	private static ActivityController<DetailPageActivity> laterRun() {
		RuntimeEnvironment.getApplication().getSharedPreferences("drawShowPref", 0).edit()
				.putBoolean("first_pref", false).commit();
		return launch(DetailPageActivity.class, new Intent());
	}

	@Test
	public void laterRunShowsTheCatalogue() throws Exception {
		ActivityController<DetailPageActivity> c = laterRun();
		FragmentActivity launcher = c.get();
		assertNull(shadowOf(launcher).getNextStartedActivity());
		// No other activity is started, and the catalogue is a DetailPageFragment under the tag
		// DetailPageActivity.
		assertTrue(launcher.getSupportFragmentManager().findFragmentByTag("DetailPageActivity") instanceof DetailPageFragment);
		GridView grid = launcher.findViewById(R.id.grid_view_for_main_page);
		// Waits until the grid has laid out two cells.
		waitFor(() -> grid.getChildCount() == 2);
		assertTrue(grid.isShown());
		ImageView bg = launcher.findViewById(R.id.detail_bg);
		// While the activity is paused, the background may be cleared, but any bitmap it still
		// holds must not be recycled; after resume it must hold a live bitmap again.
		c.pause();
		assertTrue(bg.getDrawable() == null || !((BitmapDrawable) bg.getDrawable()).getBitmap().isRecycled());
		c.resume();
		assertFalse(((BitmapDrawable) bg.getDrawable()).getBitmap().isRecycled());
	}

	@Test
	public void noStorageShowsTheErrorDialog() {
		// Storage is set to removed before IOHelper.init, so init sees no storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		IOHelper.init(RuntimeEnvironment.getApplication());
		Activity launcher = laterRun().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		TextView title = dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle);
		assertEquals(launcher.getString(R.string.error_no_sd), title.getText().toString());
		((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs pending main-looper work so that the dialog's OK handler has finished the activity
		// before it is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(launcher.isFinishing());
	}
}
