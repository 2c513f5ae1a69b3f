/*
 * Gives each Robolectric test mounted external storage and an initialised IOHelper before it runs,
 * and stops any content server the test started. Subclasses call startServer when a test needs the
 * app to fetch content; it starts a ContentServer on a folder and calls useAsProxy on it. launch
 * runs an activity through its full setup. waitFor repeatedly drains the main looper so work
 * posted back from worker threads is delivered, and it polls until a condition holds or 15 seconds
 * pass.
 */
package com.sysalor.drawshow;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.sysalor.drawshow.io.IOHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.concurrent.Callable;

import contentserver.ContentServer;

/** Mounted external storage, fresh app folders, and helpers to wait for the app's worker threads. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected ContentServer server;

	@Before
	public void mountStorage() {
		// The storage state is set before IOHelper.init, so init already sees mounted storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		IOHelper.init(RuntimeEnvironment.getApplication());
	}

	@After
	public void stopServer() {
		// server is null when the test never called startServer.
		if (server != null) server.stop();
	}

	protected void startServer(File folder) throws Exception {
		server = ContentServer.start(folder);
		server.useAsProxy();
	}

	/** Runs the main looper until the condition holds, while worker threads go on. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Idling the main looper runs callbacks that worker threads have posted to it. The
			// condition is checked only after that, so it sees their results.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) return;
			// Fails the test once 15 seconds pass without the condition holding. The 20 ms sleep
			// gives worker threads time to progress between checks.
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	protected static <T extends Activity> ActivityController<T> launch(Class<T> cls, Intent intent) {
		// setup drives create, start, post-create, resume and visible, so the views are laid out
		// when it returns.
		return Robolectric.buildActivity(cls, intent).setup();
	}
}
