/*
 * Manual entry point that starts DetailPageActivity, follows the one activity it may start on
 * launch, and lets the main looper run for about three seconds. It then prints what is on screen:
 * the activity's name, each catalogue grid item with its step count, every visible non-empty text,
 * and the texts of the latest dialog if it is still showing. startServer and launch come from
 * AppTestBase.
 */
package com.sysalor.drawshow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.sysalor.drawshow.activity.DetailPageActivity;
import com.sysalor.drawshow.adapter.DetailPageAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * The README's start command (not part of the suite: run with -Dtest=StartApp). Starts the app as a
 * device would, with the content-server stand-in as the HTTP proxy, and prints what the screen shows.
 */
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		startServer(new File("stubs/contentserver/content"));
		Activity screen = launch(DetailPageActivity.class, new Intent()).get();
		Intent next = shadowOf(screen).getNextStartedActivity();
		// If the launcher hands off at start, as on a first run, the printout describes the
		// activity it started, launched with the same intent.
		if (next != null) {
			screen = launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).get();
		}
		// One hundred rounds of idling the main looper and sleeping 30 ms give background work
		// about three seconds to post its results before the screen is read.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(30);
		}
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		GridView grid = screen.findViewById(R.id.grid_view_for_main_page);
		// Screens without the catalogue grid print no items, and a step count is printed only when
		// it is positive.
		for (int i = 0; grid != null && i < grid.getAdapter().getCount(); i++) {
			DetailPageAdapter.Item item = (DetailPageAdapter.Item) grid.getAdapter().getItem(i);
			System.out.println("  item: " + item.text + (item.totalStep > 0 ? ", " + item.totalStep + " steps" : ""));
		}
		System.out.println("  texts: " + texts(screen.getWindow().getDecorView(), new StringBuilder()));
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("  dialog: " + texts(dialog.getWindow().getDecorView(), new StringBuilder()));
		}
	}

	/**
	 * Walks the view tree depth first and appends each non-empty TextView text in brackets; a view
	 * that is not VISIBLE is skipped together with all of its children.
	 */
	private static StringBuilder texts(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) return out;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append('[').append(((TextView) view).getText()).append("] ");
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts(((ViewGroup) view).getChildAt(i), out);
		}
		return out;
	}
}
