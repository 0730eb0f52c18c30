/*
 * Drives the main activity under Robolectric: each test opens it through StandIn.openMain, often
 * signals that the page finished loading, then checks what the activity loads into its web view,
 * starts, toasts or stores. Page loads are checked through last(). StandIn's server answers the
 * version check, the stats line and the bridge's HTTP requests, and StandIn.stopServer takes those
 * answers away so the built-in addresses are used instead.
 */
package com.oz.bumimi.ui;

import static com.oz.bumimi.StandIn.last;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.oz.bumimi.SdCardUtil;
import com.oz.bumimi.StandIn;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen, its version check, stats and small bridge calls. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	private MainActivity main;
	private WebView web;

	@Before
	public void open() throws Exception {
		main = StandIn.openMain();
		// Read only after openMain returns; the tests then treat this static field as the opened
		// activity's web view.
		web = MainActivity.mWebView;
	}

	@Test
	public void opensThePageWithTheBridgeThenPushesAppkeyAndUuid() throws Exception {
		assertEquals("file:///android_asset/html/index.html", last());
		// The activity itself is registered as the page's "bmm" JavaScript object, and the asset
		// must define setappkey so that the later javascript: call has a function to reach.
		assertSame(main, shadowOf(web).getJavascriptInterface("bmm"));
		String page = new String(main.getAssets().open("html/index.html").readAllBytes(), "UTF-8");
		assertTrue(page.contains("function setappkey("));

		// Finishing the page stores a uuid of 32 upper-case hex digits in uuid.txt under the
		// download path, then pushes the appkey: the lower-case MD5 of uuid, salt and today's date
		// as eight yyyyMMdd digits.
		StandIn.pageFinished();
		String uuid = Common.readFile(SdCardUtil.mempath_down + "uuid.txt");
		assertTrue(uuid, uuid.matches("[0-9A-F]{32}"));
		String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
		String appkey = com.oz.bumimi.util.Md5.getMD5(uuid + "YOUR_APPKEY_SALT" + day).toLowerCase();
		assertEquals("javascript:setappkey('" + appkey + "')", last());
		main.getuuid();
		assertEquals("javascript:setuuid('" + uuid + "')", last());
	}

	@Test
	public void menuAndBackKey() throws Exception {
		// Menu item 1 reloads the page, and item 2 asks the page to close the app through
		// closeapp().
		shadowOf(main).clickMenuItem(1);
		assertEquals(1, shadowOf(web).getReloadInvocations());
		shadowOf(main).clickMenuItem(2);
		assertEquals("javascript:closeapp()", last());

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// With history available, Back steps back inside the web view instead of leaving.
		shadowOf(web).setCanGoBack(true);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		shadowOf(web).setCanGoBack(false);
		// Loading about:blank first lets the next check prove that the first Back without history
		// loads nothing new and only shows the toast; a second Back then calls closeapp().
		web.loadUrl("about:blank");
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertEquals("about:blank", last());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("javascript:closeapp()", last());
	}

	@Test
	public void versionCheckTakesTheServersAddressesAndInstallsTheUpdate() throws Exception {
		StandIn.pageFinished();
		// The version check answers asynchronously after the page finishes, so the test waits for
		// its dialog before it reads the three addresses the server returned.
		StandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("http://api.videoapp.example/video_app_new.php?url=", MainActivity.mainurl);
		assertEquals("http://api.videoapp.example/video_down.php?url=", main.downurl);
		assertEquals("http://api.videoapp.example/playgf.php?url=", MainActivity.playgf_url);
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(update).getMessage().toString().contains("发现新版本：1.1"));

		// Accepting the update downloads videoapp.apk to external storage and starts an install
		// intent of the APK type that points at that file; its bytes must equal the server's copy.
		update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StandIn.await(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(Environment.getExternalStorageDirectory(), "videoapp.apk");
		assertEquals(apk.getPath(), install.getData().getPath());
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/videoapp.apk").toPath()),
				Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void builtInAddressesWhenTheServerDoesNotAnswer() throws Exception {
		// With no server answer, all three addresses fall back to the built-in ones on port 806,
		// and no update dialog appears.
		StandIn.stopServer();
		StandIn.pageFinished();
		StandIn.await(() -> "http://play.videoapp.example:806/video_app_new.php?url=".equals(MainActivity.mainurl));
		assertEquals("http://play.videoapp.example:806/video_down.php?url=", main.downurl);
		assertEquals("http://playes.videoapp.example:806/playgf.php?url=", MainActivity.playgf_url);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void statsLineReachesTheServer() throws Exception {
		// Deleting the file first means exists() only turns true once this page load has produced
		// a new stats line.
		StandIn.STATS.delete();
		StandIn.pageFinished();
		StandIn.await(() -> StandIn.STATS.exists());
		String line = new String(Files.readAllBytes(StandIn.STATS.toPath()), "UTF-8").trim();
		// The line starts with guuid() and an underscore and ends with the display's width_height,
		// so a 320 by 470 display would end in _320_470.
		String size = main.getWindowManager().getDefaultDisplay().getWidth() + "_"
				+ main.getWindowManager().getDefaultDisplay().getHeight();
		assertTrue(line, line.startsWith(main.guuid() + "_"));
		assertTrue(line, line.endsWith("_" + size));
	}

	@Test
	public void smallBridgeCalls() throws Exception {
		main.tips("saved");
		assertEquals("saved", ShadowToast.getTextOfLatestToast());
		// ok_network reports '1' while an active network exists and '0' once the
		// ConnectivityManager has none.
		main.ok_network();
		assertEquals("javascript:ok_network('1')", last());
		shadowOf((android.net.ConnectivityManager) main.getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		main.ok_network();
		assertEquals("javascript:ok_network('0')", last());
		// With network set to "1", goback steps the page back through history.go(-1).
		MainActivity.network = "1";
		main.goback();
		assertEquals("javascript:history.go(-1)", last());
		main.closeAd();
		main.clearhis();
		assertTrue(shadowOf(web).wasClearHistoryCalled());
		// urlget and getRequest return the server's body for videoid 71 and 72, and an empty
		// string for videoid 99.
		assertEquals("ocean-1", main.urlget("http://api.videoapp.example/api.php?op=vurl&videoid=71"));
		assertEquals("ocean-2", main.getRequest("http://api.videoapp.example/api.php?op=vurl&videoid=72"));
		assertEquals("", main.urlget("http://api.videoapp.example/api.php?op=vurl&videoid=99"));
		main.open_window("http://example.org/news");
		Intent view = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://example.org/news", view.getDataString());
		// A followed link to another site opens in the browser, away from the bridge.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://example.org/page"));
		assertEquals("http://example.org/page", shadowOf(main).getNextStartedActivity().getDataString());
		// The override also steps the page back, while asset pages are not sent to the browser but
		// loaded into the web view itself.
		assertEquals("javascript:history.go(-1)", last());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "file:///android_asset/html/list.html");
		assertEquals("file:///android_asset/html/list.html", last());

		// Three history entries with index.html first; go_webhome("index.html") must bring the
		// view back to that entry.
		shadowOf(web).pushEntryToHistory("file:///android_asset/html/index.html");
		shadowOf(web).pushEntryToHistory("file:///android_asset/html/list.html");
		shadowOf(web).pushEntryToHistory("file:///android_asset/html/play.html");
		main.go_webhome("index.html");
		assertEquals("file:///android_asset/html/index.html", web.getUrl());
	}
}
