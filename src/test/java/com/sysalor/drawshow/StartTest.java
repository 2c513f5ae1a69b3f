package com.sysalor.drawshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.sysalor.drawshow.activity.DetailPageActivity;
import com.sysalor.drawshow.activity.GuideActivity;

import org.junit.Test;

public class StartTest extends AppTestBase {

	@Test
	public void firstRunOpensTheTutorial() {
		Activity launcher = launch(DetailPageActivity.class, new Intent()).get();
		Intent next = shadowOf(launcher).getNextStartedActivity();
		assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(launcher.isFinishing());
	}
}
