/*
 * Walks the launch path by hand and prints each step: the splash screen, the main screen built
 * from the splash's intent, the page's first address, what the page is told after loading, the
 * server's play address, the update offer, and the search history.
 */
package com.oz.bumimi;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.oz.bumimi.ui.MainActivity;
import com.oz.bumimi.ui.RSplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app in its host from the launcher, with the stand-in server running, and tells what
 * each screen shows: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		// Mounts the card and starts the server, which the version check below needs.
		StandIn.device();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.oz.bumimi");
		RSplashActivity splash = Robolectric.buildActivity(RSplashActivity.class, launch).setup().get();
		System.out.println("launcher: " + splash.getLocalClassName());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		Intent next = shadowOf(splash).getNextStartedActivity();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		WebView web = MainActivity.mWebView;
		System.out.println("main screen: " + shadowOf(web).getLastLoadedUrl());
		// Robolectric renders no page, so the loaded callback is called directly.
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		System.out.println("page told: " + shadowOf(web).getLastLoadedUrl());
		// An alert dialog appearing marks that the version check has answered.
		StandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		System.out.println("server's play address: " + MainActivity.mainurl);
		System.out.println("update offered: "
				+ shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().split("\n")[0]);
		main.getSearchlog();
		System.out.println("page told: " + shadowOf(web).getLastLoadedUrl());
	}
}
