/*
 * Robolectric tests of the launch path: the launcher opens the splash screen, which shows the app
 * name and a second later opens MainActivity and finishes. Leaving the splash early holds the
 * start back until it is resumed, and MainActivity then starts once.
 */
package com.oz.bumimi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.oz.bumimi.ui.MainActivity;
import com.oz.bumimi.ui.RSplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void launcherShowsSplashThenOpensMainAfterOneSecond() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.oz.bumimi");
		assertEquals(RSplashActivity.class.getName(), launch.getComponent().getClassName());
		RSplashActivity splash = Robolectric.buildActivity(RSplashActivity.class, launch).setup().get();
		android.view.ViewGroup content = (android.view.ViewGroup) splash.findViewById(android.R.id.content);
		// The splash's content view has the app name as its first child, a TextView.
		assertEquals("布米米", ((android.widget.TextView) content.getChildAt(0)).getText().toString());
		// Nothing may start before the clock moves.
		assertNull(shadowOf(splash).getNextStartedActivity());
		// Advances the main looper's clock a full second, running the splash's delayed work.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void splashLeftBeforeTheSecondOpensMainOnceOnlyAfterItIsBack() {
		ActivityController<RSplashActivity> splash = Robolectric.buildActivity(RSplashActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		splash.pause();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		// A full second passes while paused, yet nothing starts.
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
		splash.resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertNotNull(shadowOf(splash.get()).getNextStartedActivity());
		// getNextStartedActivity removes what it returns, so this null proves there was only one
		// start.
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
	}
}
