package com.oz.bumimi;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.oz.bumimi.ui.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import server.StandInServer;

/**
 * Test helpers: the device's SD card, the stand-in server, and waiting on the app's threads.
 */
public class StandIn {
	public static final File STATS = new File("target/stats.log");
	private static List<com.sun.net.httpserver.HttpServer> servers;

	/** A mounted card, and the server started once for all tests. */
	public static void device() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		if (servers == null) {
			servers = StandInServer.start(new File("stubs/server"), STATS);
		}
	}

	/** The main screen, as the launcher opens it. */
	public static MainActivity openMain() throws Exception {
		device();
		return Robolectric.setupActivity(MainActivity.class);
	}

	/** The page finishes loading; waits for the version check to set the addresses. */
	public static void pageFinished() throws InterruptedException {
		MainActivity.mainurl = "";
		shadowOf(MainActivity.mWebView).getWebViewClient().onPageFinished(MainActivity.mWebView,
				"file:///android_asset/html/index.html");
		await(() -> !MainActivity.mainurl.equals(""));
	}

	/** What the app last handed the page. */
	public static String last() {
		return shadowOf(MainActivity.mWebView).getLastLoadedUrl();
	}

	/** Stops the server, so that the app finds no answer; device() starts it again. */
	public static void stopServer() {
		for (com.sun.net.httpserver.HttpServer server : servers) {
			server.stop(0);
		}
		servers = null;
	}

	/** Runs the main looper, 10 ms at a step, until done holds; at most 10 s. */
	public static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
		}
		if (!done.getAsBoolean()) {
			throw new AssertionError("timed out");
		}
	}
}
