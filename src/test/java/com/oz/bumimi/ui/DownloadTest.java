/*
 * Robolectric tests of downloads against the server started by StandIn: startdown and ajaxdown
 * write the video while the album's list follows its progress, a failure reaches error_down, the
 * list is rebuilt from files on storage, and entries and files are deleted by comma-separated ids.
 * Each test first waits for the version check to fill the addresses.
 */
package com.oz.bumimi.ui;

import static com.oz.bumimi.StandIn.last;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.oz.bumimi.SdCardUtil;
import com.oz.bumimi.StandIn;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Downloads from the server, the download list and the download caches. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	private MainActivity main;

	@Before
	public void open() throws Exception {
		main = StandIn.openMain();
		StandIn.pageFinished();
	}

	/**
	 * Asks for album pid's download list and returns the script line handed to the page.
	 */
	private String album(String pid) {
		main.getDownlist_by_pid(pid);
		return last();
	}

	@Test
	public void startdownWritesTheVideoWithItsProgressThenItPlaysFromTheCard() throws Exception {
		// The list asserted below holds only video 72, so the entry with id "0" is never kept.
		main.addDownlist("0", "none", "", "1", "7", "Ocean", "3");
		main.addDownlist("72", "Ocean 2", "", "2", "7", "Ocean", "3");
		main.startdown("72");
		File video = new File(SdCardUtil.mempath_down + "v72.mp4");
		StandIn.await(() -> album("7").contains("\"jd\":100"));
		// 6000 bytes over 1024 is 5.859, so both sizes read "5.86KB" once jd reaches 100.
		assertEquals("javascript:downlist_bypid_from_db('{\"uuid_d\":[{\"videoid\":72,\"url\":\"\",\"title\":\"Ocean 2\","
				+ "\"status\":1,\"jd\":100,\"totalsize\":\"5.86KB\",\"downsize\":\"5.86KB\",\"pid\":7,\"ptitle\":\"Ocean\"}]}')", last());
		assertEquals(6000, video.length());
		assertTrue(new String(Files.readAllBytes(video.toPath()), "UTF-8").startsWith("ocean-2/1/0\n"));

		// Done already: ajaxdown fetches nothing.
		main.ajaxdown("72", "http://api.videoapp.example/video_down.php?url=ocean-3", "v72.mp4", "7", "2");
		// Still one url is tracked, so the second ajaxdown for the finished video started nothing.
		assertEquals(1, main.mFileDownload.mDownloadUrls.size());
		main.playv("ocean-2", "72", "Ocean 2", "100", "7");
		Intent system = shadowOf(main).getNextStartedActivity();
		// Playing a finished download hands the local file's path to another activity.
		assertEquals(video.getPath(), system.getDataString());

		main.downcachev("72");
		assertTrue(last(), last().startsWith("javascript:downcachev(\"{\\\"videoid\\\":\\\"72\\\",\\\"title\\\":\\\"Ocean 2\\\",\\\"pid\\\":7,"));
		assertTrue(last(), last().contains("\\\"times\\\":1"));
		main.downcache("0");
		assertTrue(last(), last().contains("\\\"videos\\\":[{\\\"videoid\\\":\\\"72\\\""));
		// With the network flag off, downcache("1") still gives the same videos, read from what
		// was saved.
		MainActivity.network = "0";
		main.downcache("1");
		assertTrue(last(), last().contains("\\\"videos\\\":[{\\\"videoid\\\":\\\"72\\\""));
		// Saved server text with a quote reaches the page as one string.
		Common.writeFile(SdCardUtil.mempath_down + "downcache.txt", "{\"videos\":[{\"title\":\"it's\"}]}");
		main.downcache("1");
		assertEquals("javascript:downcache(\"{\\\"videos\\\":[{\\\"title\\\":\\\"it's\\\"}]}\")", last());
		// network is static and outlives this test, so it is set back.
		MainActivity.network = "1";
	}

	@Test
	public void failedDownloadReachesErrorDown() throws Exception {
		main.addDownlist("73", "Ocean 3", "nosuch", "3", "7", "Ocean", "3");
		main.startdown("73");
		StandIn.await(() -> "javascript:error_down('73')".equals(last()));
		// The helper's failure text reaches the user as a toast.
		assertEquals("下载失败，请重试", ShadowToast.getTextOfLatestToast());
		// A failed download leaves no partial file and sets its status back to 0.
		assertTrue(album("7").contains("\"status\":0"));
		assertFalse(new File(SdCardUtil.mempath_down + "v73.mp4").exists());
	}

	@Test
	public void ajaxdownFetchesWhatIsNotYetDownloaded() throws Exception {
		main.addDownlist("71", "Ocean 1", "", "1", "7", "Ocean", "3");
		main.ajaxdown("71", "ftp-less address", "v71.mp4", "7", "1");
		// An address that is not in the expected form is refused with a toast.
		assertEquals("选中视频暂不支持下载，请重新选择", ShadowToast.getTextOfLatestToast());
		main.ajaxdown("71", main.downurl + "ocean-1&uuid=" + MainActivity.uuid, "v71.mp4", "7", "1");
		StandIn.await(() -> album("7").contains("\"jd\":100"));
		// getSdPath returns the folder the download went to.
		assertEquals(6000, new File(SdCardUtil.getSdPath() + "v71.mp4").length());
	}

	@Test
	public void downloadListIsRebuiltFromLocalFiles() throws Exception {
		File video = new File(SdCardUtil.mempath_down + "v73.mp4");
		video.getParentFile().mkdirs();
		// A one-byte v73.mp4 is enough for the rebuilt list to show video 73 as done, at jd 100.
		Files.write(video.toPath(), new byte[] { 1 });
		main.getDownlist();
		assertEquals("javascript:downlist_from_db('{\"show_downs\":[{\"id\":7,\"title\":\"Ocean\",\"catid\":3}]}')", last());
		assertTrue(album("7").contains("{\"videoid\":73,\"url\":\"\",\"title\":\"Ocean 3\",\"status\":1,\"jd\":100,"));
	}

	@Test
	public void listUpdatesAndDeletesInThePagesOrder() throws Exception {
		main.addDownlist("71", "Ocean 1", "", "1", "7", "Ocean", "3");
		main.addDownlist("72", "Ocean 2", "", "2", "7", "Ocean", "3");
		main.addDownlist("72", "Ocean 2 again", "", "2", "7", "Ocean", "3");
		// Adding 72 twice still leaves two entries.
		assertEquals(2, album("7").split("videoid").length - 1);
		main.updateDownlist("71", "50", "1", "1024", "2048");
		assertEquals("javascript:page_refresh()", last());
		// 1024 and 2048 bytes format as 1.00KB and 2.00KB.
		assertTrue(album("7").contains("{\"videoid\":71,\"url\":\"\",\"title\":\"Ocean 1\",\"status\":1,\"jd\":50,"
				+ "\"totalsize\":\"2.00KB\",\"downsize\":\"1.00KB\""));
		main.delDownlist("71,72");
		assertEquals("javascript:downlist_bypid_from_db('{\"uuid_d\":[]}')", album("7"));
		main.addDownlist("71", "Ocean 1", "", "1", "7", "Ocean", "3");
		main.addDownlist("72", "Ocean 2", "", "2", "7", "Ocean", "3");
		// Deleting through DB_downlist directly empties the list the same way.
		new DB_downlist(main).deleteids("71,72");
		assertEquals("javascript:downlist_bypid_from_db('{\"uuid_d\":[]}')", album("7"));

		for (String vid : new String[] { "71", "72", "73" }) {
			new File(SdCardUtil.mempath_down).mkdirs();
			Files.write(new File(SdCardUtil.mempath_down + "v" + vid + ".mp4").toPath(), new byte[] { 1 });
		}
		main.delv("71,72");
		main.deletef("73");
		// delv removes the files of a comma-separated id list, and deletef removes the file of one
		// id.
		assertArrayEquals(new String[0], new File(SdCardUtil.mempath_down).list((d, n) -> n.endsWith(".mp4")));
	}
}
