/*
 * Plays videos through MainActivity's bridge calls and the player activities under Robolectric,
 * with the Vitamio classes playing each segment on Android's MediaPlayer shadow. Setup makes every
 * source report 2000 ms of video after 100 ms of preparation and records each opened source, so
 * tests identify segments by URL through opened and read the total length from the seek bar's
 * maximum. advance moves the main looper's clock, which drives preparation, scheduled errors and
 * the end of playback. The player helper launches the intent MainActivity started, after checking
 * that it targets VitamioPlayerActivity.
 */
package com.oz.bumimi.ui.player;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.oz.bumimi.R;
import com.oz.bumimi.SdCardUtil;
import com.oz.bumimi.StandIn;
import com.oz.bumimi.ui.EswVideoActivity;
import com.oz.bumimi.ui.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Online, downloaded and web playback. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
	/**
	 * Every DataSource the media info provider is asked about, in order; a test clears it midway
	 * to watch only later opens.
	 */
	private final List<DataSource> opened = new ArrayList<DataSource>();
	private MainActivity main;

	@Before
	public void open() throws Exception {
		// Every source plays 2 s after a 100 ms preparation.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			opened.add(source);
			return new ShadowMediaPlayer.MediaInfo(2000, 100);
		});
		// The page is finished here so that appkey and uuid, which playv puts into its URL, are
		// already set.
		main = StandIn.openMain();
		StandIn.pageFinished();
	}

	private VitamioPlayerActivity player(Intent intent) {
		assertEquals(VitamioPlayerActivity.class.getName(), intent.getComponent().getClassName());
		// Fails if MainActivity started a different activity; otherwise builds the player through
		// its lifecycle up to visible.
		return Robolectric.buildActivity(VitamioPlayerActivity.class, intent).setup().visible().get();
	}

	/** The intent playlocation builds for a downloaded file. */
	private Intent local() {
		Intent intent = new Intent(main, VitamioPlayerActivity.class);
		intent.setData(android.net.Uri.parse("/sdcard/bmm_video/v81.mp4"));
		intent.putExtra("displayName", "Desert");
		return intent;
	}

	private boolean opened(String url) {
		// Wraps the URL as a DataSource so it compares with the recorded ones.
		return opened.contains(DataSource.toDataSource(url));
	}

	private static void advance(long ms) {
		// idleFor advances the main looper's clock by ms and runs whatever falls due, such as
		// preparation, segment ends, scheduled errors and posted ad answers.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void onlineEpisodePlaysItsSegmentsSwitchesRateAndGoesOnToTheNext() throws Exception {
		// playv starts the player on mainurl with the video key, then appkey, uuid and newc=1.
		main.playv("ocean-2", "72", "Ocean 2", "0", "7");
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(MainActivity.mainurl + "ocean-2&appkey=" + MainActivity.appkey + "&uuid="
				+ MainActivity.uuid + "&newc=1", intent.getDataString());
		VitamioPlayerActivity player = player(intent);
		TextView rate = (TextView) player.findViewById(R.id.rate_info);
		SeekBar seek = (SeekBar) player.findViewById(R.id.video_seekbar);
		String segment = "http://api.videoapp.example/video_down.php?url=ocean-2&hd=";
		// Two segments of 2000 ms each make the seek bar's maximum 4000; the rate label and
		// episode button show asynchronously, so the test waits for all three.
		StandIn.await(() -> seek.getMax() == 4000 && rate.getVisibility() == View.VISIBLE
				&& player.findViewById(R.id.episode_list_select).getVisibility() == View.VISIBLE);
		// The first rate opens parts 0 and 1 with hd=1.
		assertTrue(opened(segment + "1&part=0") && opened(segment + "1&part=1"));
		assertEquals("标清", rate.getText().toString());

		rate.performClick();
		ListView rates = (ListView) shadowOf(player.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals(3, rates.getCount());
		// Picking row 2 switches to hd=3: the hd=3 segments are opened and the centre play button
		// is gone.
		rates.performItemClick(rates.getChildAt(2), 2, 2);
		StandIn.await(() -> opened(segment + "3&part=1") && player.findViewById(R.id.center_play).getVisibility() == View.GONE);
		assertEquals("超清", rate.getText().toString());

		player.findViewById(R.id.episode_list_select).performClick();
		GridView episodes = (GridView) shadowOf(player.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.episode_grid);
		// Three episodes are listed; row 0 is Ocean 1, whose hd=1 segments bring the maximum back
		// to 4000.
		assertEquals(3, episodes.getCount());
		episodes.performItemClick(episodes.getChildAt(0), 0, 0);
		StandIn.await(() -> opened("http://api.videoapp.example/video_down.php?url=ocean-1&hd=1&part=1")
				&& seek.getMax() == 4000);
		TextView title = (TextView) player.findViewById(R.id.play_movie_name1);
		assertEquals("Ocean 1", title.getText().toString());

		// Episode 1 starts by itself once the ad is done, and at its end the player fetches and
		// plays episode 2.
		opened.clear();
		// 4000 ms covers both 2000 ms segments of episode 1; clearing opened first means only the
		// fetch of episode 2 at hd=1 can satisfy the wait.
		advance(4000);
		StandIn.await(() -> opened(segment + "1&part=1"));
		assertEquals("Ocean 2", title.getText().toString());
	}

	@Test
	public void downloadedVideoPlaysFromTheCard() throws Exception {
		// A three-byte file is enough, as only its presence and path are checked.
		File file = new File(SdCardUtil.getSdPath(), "v81.mp4");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), new byte[] { 1, 2, 3 });
		main.playv("desert", "81", "Desert", "100", "8");
		Intent system = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, system.getAction());
		assertEquals("video/*", system.getType());
		assertEquals(file.getPath(), system.getDataString());

		// playlocation builds the player intent for the same file with its display name, and
		// playBySys launches the built-in player, whose playUrl is that path.
		main.playlocation("desert", "81", "Desert", "100", "8");
		Intent local = shadowOf(main).getNextStartedActivity();
		assertEquals(file.getPath(), local.getDataString());
		assertEquals("Desert", local.getStringExtra("displayName"));
		main.playBySys("desert", "81", "Desert", "100", "8");
		assertEquals(file.getPath(), player(shadowOf(main).getNextStartedActivity()).playUrl);

		// Id 82 has no file on the card, so playlocation only shows a toast.
		main.playlocation("desert", "82", "Desert", "100", "8");
		assertEquals("播放地址不存在，无法播放!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void playerControlsOnALocalFile() throws Exception {
		// Brightness 120 gives the swipe check its baseline of 120/255, about 0.47.
		android.provider.Settings.System.putInt(main.getContentResolver(),
				android.provider.Settings.System.SCREEN_BRIGHTNESS, 120);
		VitamioPlayerActivity player = player(local());
		SeekBar seek = (SeekBar) player.findViewById(R.id.video_seekbar);
		SeekBar volume = (SeekBar) player.findViewById(R.id.video_sound);
		View play = player.findViewById(R.id.video_playBtn);
		// One local segment of 2000 ms sets the maximum to 2000.
		StandIn.await(() -> seek.getMax() == 2000);
		assertTrue(opened("/sdcard/bmm_video/v81.mp4"));

		io.vov.vitamio.widget.VideoView video = (io.vov.vitamio.widget.VideoView) player.findViewById(R.id.videoView);
		// The ad stub posts its failure to the main looper, so by 500 ms playback has begun and
		// the ad area and centre play button are gone.
		advance(500);
		assertTrue(video.isPlaying());
		assertEquals(View.GONE, player.findViewById(R.id.operation_baidu_ad).getVisibility());
		assertEquals(View.GONE, player.findViewById(R.id.center_play).getVisibility());
		// The play button pauses; the position then holds through another 500 ms and the centre
		// button comes back.
		play.performClick();
		long paused = video.getCurrentPosition();
		assertTrue(paused >= 500);
		advance(500);
		assertFalse(video.isPlaying());
		assertEquals(paused, video.getCurrentPosition());
		assertEquals(View.VISIBLE, player.findViewById(R.id.center_play).getVisibility());

		// Seeking goes through the seek bar's touch listener: a drag ending at 1500 moves the
		// video to 1500 ms after 100 ms of looper time.
		shadowOf(seek).getOnSeekBarChangeListener().onStartTrackingTouch(seek);
		seek.setProgress(1500);
		shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
		advance(100);
		assertEquals(1500, video.getCurrentPosition());

		AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
		// The bar is first aligned with stream volume 5, so each volume key moves both by one,
		// from 5 to 6 and back to 5.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		volume.setProgress(5);
		player.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(6, volume.getProgress());
		player.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// A user change of the bar to 2 sets the stream volume to 2 directly.
		shadowOf(volume).getOnSeekBarChangeListener().onProgressChanged(volume, 2, true);
		assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		// An upward swipe on the right half raises the volume, on the left half the brightness.
		int width = player.findViewById(R.id.videoView).getWidth();
		swipe(player, width * 3 / 4);
		assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 2);
		swipe(player, width / 4);
		assertTrue(player.getWindow().getAttributes().screenBrightness > 120 / 255f);
	}

	/**
	 * Presses at y 400, moves up 30 px every 20 ms for ten steps to y 100 and lifts at 220 ms,
	 * giving a 300 px upward drag at column x.
	 */
	private static void swipe(VitamioPlayerActivity player, float x) {
		long t = SystemClock.uptimeMillis();
		player.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 400, 0));
		for (int i = 1; i <= 10; i++) {
			player.onTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, 400 - i * 30, 0));
		}
		player.onTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, 100, 0));
	}

	@Test
	public void playbackErrorShowsItsToast() throws Exception {
		// This source prepares at once and raises error what=1, extra=0 at 500 ms; 600 ms of
		// looper time passes that point, so the player's error toast shows.
		ShadowMediaPlayer.MediaInfo broken = new ShadowMediaPlayer.MediaInfo(2000, 0);
		broken.scheduleErrorAtOffset(500, 1, 0);
		ShadowMediaPlayer.setMediaInfoProvider(source -> broken);
		VitamioPlayerActivity player = player(local());
		StandIn.await(() -> ((SeekBar) player.findViewById(R.id.video_seekbar)).getMax() == 2000);
		advance(600);
		assertEquals("抱歉，视频资源可能失效，请重试一次  或  观看其他视频!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void webPlayerOpensTheAddressAndGoesFullscreenAndBack() throws Exception {
		// The server's playgf page holds a video tag; playgf starts EswVideoActivity, which loads
		// the playgf address for the key and shows the title.
		assertTrue(main.urlget("http://api.videoapp.example/playgf.php?url=ocean-1").contains("<video"));
		main.playgf("ocean-1", "71", "Ocean 1");
		Intent intent = shadowOf(main).getNextStartedActivity();
		ActivityController<EswVideoActivity> controller = Robolectric.buildActivity(EswVideoActivity.class, intent).setup();
		EswVideoActivity esw = controller.get();
		WebView web = (WebView) esw.findViewById(R.id.webview);
		assertEquals("http://api.videoapp.example/playgf.php?url=ocean-1", shadowOf(web).getLastLoadedUrl());
		assertEquals("Ocean 1", ((TextView) esw.findViewById(R.id.play_movie_name1)).getText().toString());

		WebChromeClient chrome = shadowOf(web).getWebChromeClient();
		boolean[] hidden = { false };
		View video = new View(esw);
		// The callback flag records whether the activity calls it when fullscreen ends; showing
		// moves the view into the R.id.video container and hides the page.
		chrome.onShowCustomView(video, () -> hidden[0] = true);
		assertEquals(View.GONE, web.getVisibility());
		assertEquals(View.VISIBLE, esw.findViewById(R.id.back_btn).getVisibility());
		assertSame(esw.findViewById(R.id.video), video.getParent());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, esw.getRequestedOrientation());
		assertTrue((esw.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

		// Hiding calls the stored callback, detaches the view and restores the top bar, the web
		// view, portrait orientation and the non-fullscreen window.
		chrome.onHideCustomView();
		assertTrue(hidden[0]);
		assertNull(video.getParent());
		assertEquals(View.VISIBLE, esw.findViewById(R.id.topbar).getVisibility());
		assertEquals(View.VISIBLE, web.getVisibility());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, esw.getRequestedOrientation());
		assertEquals(0, esw.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Back finishes the activity and destroys the web view; the pause that follows in the
		// lifecycle then does not reach the web view's onPause.
		esw.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(esw.isFinishing());
		assertTrue(shadowOf(web).wasDestroyCalled());
		controller.pause().stop().destroy();
		assertFalse(shadowOf(web).wasOnPauseCalled());
	}
}
