/*
 * Robolectric tests of what the page keeps on the device: cached page text by key, search history,
 * followed albums, play history and storage sizes. Each answer reaches the page as a javascript:
 * call, read back through StandIn.last; empty keys are ignored, duplicates are moved or dropped,
 * and the histories are capped.
 */
package com.oz.bumimi.ui;

import static com.oz.bumimi.StandIn.last;
import static org.junit.Assert.*;

import com.oz.bumimi.SdCardUtil;
import com.oz.bumimi.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** The page cache, the lists kept in SQLite, and storage. */
@RunWith(RobolectricTestRunner.class)
public class LocalListsTest {
	private MainActivity main;

	@Before
	public void open() throws Exception {
		main = StandIn.openMain();
	}

	@Test
	public void pageCache() {
		main.readcache("home", "#list", "cache_miss", "cache_hit");
		// An unknown key calls the miss function with the key and the selector.
		assertEquals("javascript:cache_miss('home','#list')", last());
		// Stored text loses its outer spaces and comes back with quotes and the apostrophe escaped
		// for a quoted script string.
		main.cache_to_mobile("home", " {\"t\":\"it's\"} ");
		main.cache_to_mobile("list", "other");
		main.readcache("home", "#list", "cache_miss", "cache_hit");
		assertEquals("javascript:cache_hit('{\\\"t\\\":\\\"it\\'s\\\"}','#list','1')", last());
	}

	@Test
	public void searchHistoryKeepsTheTenNewestOnce() {
		// An empty keyword is not stored.
		main.addSearchlog("");
		for (int i = 1; i <= 11; i++) {
			main.addSearchlog("k" + i);
		}
		// Eleven adds go past the cap of ten; re-adding k3 moves it to the front, and k1, the
		// oldest, drops out.
		main.addSearchlog("k3");
		main.getSearchlog();
		assertEquals("javascript:searchlog_from_db('{\"s_history\":[{\"keywords\":\"k3\"},{\"keywords\":\"k11\"},"
				+ "{\"keywords\":\"k10\"},{\"keywords\":\"k9\"},{\"keywords\":\"k8\"},{\"keywords\":\"k7\"},"
				+ "{\"keywords\":\"k6\"},{\"keywords\":\"k5\"},{\"keywords\":\"k4\"},{\"keywords\":\"k2\"}]}')", last());
		main.clearSearchlog();
		assertEquals("javascript:page_refresh()", last());
		main.getSearchlog();
		assertEquals("javascript:searchlog_from_db('{\"s_history\":[]}')", last());
	}

	@Test
	public void followedAlbums() {
		main.addGz("", "none");
		main.addGz("7", "Ocean");
		main.addGz("8", "Desert");
		// An empty pid is skipped; re-adding 7 adds no second row and keeps its place.
		main.addGz("7", "Ocean");
		main.getAllGz();
		assertEquals("javascript:gz_from_db('{\"guanzhu\":[{\"pid\":\"7\",\"ptitle\":\"Ocean\"},"
				+ "{\"pid\":\"8\",\"ptitle\":\"Desert\"}]}')", last());
		main.isgz("8");
		assertEquals("javascript:is_gz('1')", last());
		main.delGz("8");
		main.isgz("8");
		assertEquals("javascript:is_gz('0')", last());
		main.clearGz();
		main.getAllGz();
		assertEquals("javascript:gz_from_db('{\"guanzhu\":[]}')", last());
	}

	@Test
	public void playHistoryInThePagesOrder() {
		// The empty vid gets no row, as the ids 1 and 2 of 71 and 72 show below.
		main.addPlayhis("", "Ocean 1", "", "7");
		main.addPlayhis("71", "Ocean 1", "", "7");
		main.addPlayhis("72", "Ocean 2", "", "7");
		main.addPlayhis("81", "Desert", "", "8");
		main.getPlayhis();
		assertEquals("javascript:playhis_from_db('{\"vhistory\":[{\"vid\":\"81\",\"title\":\"Desert\",\"lastplay\":\"0\",\"pid\":\"8\"},"
				+ "{\"vid\":\"72\",\"title\":\"Ocean 2\",\"lastplay\":\"0\",\"pid\":\"7\"},"
				+ "{\"vid\":\"71\",\"title\":\"Ocean 1\",\"lastplay\":\"0\",\"pid\":\"7\"}]}')", last());
		// One row per album, holding that album's newest video, so 71 is gone.
		main.getAllPlayhis();
		assertEquals("javascript:playhis_from_db('{\"vhistory\":[{\"vid\":\"72\",\"title\":\"Ocean 2\",\"lastplay\":\"0\",\"pid\":\"7\"},"
				+ "{\"vid\":\"81\",\"title\":\"Desert\",\"lastplay\":\"0\",\"pid\":\"8\"}]}')", last());
		main.Playhis_by_pid("7");
		assertEquals("javascript:lastplay_from_db('{\"lastplay\":[{\"id\":\"2\",\"vid\":\"72\",\"title\":\"Ocean 2\",\"playsec\":\"0\",\"pid\":\"7\"},"
				+ "{\"id\":\"1\",\"vid\":\"71\",\"title\":\"Ocean 1\",\"playsec\":\"0\",\"pid\":\"7\"}]}')", last());
		main.clearPlayhis();
		main.getPlayhis();
		assertEquals("javascript:playhis_from_db('{\"vhistory\":[]}')", last());
	}

	@Test
	public void playHistoryKeepsSevenNewest() {
		// Nine adds against a cap of seven: the count is 7, 9 is kept and the early 2 is gone.
		for (int i = 1; i <= 9; i++) {
			main.addPlayhis("" + i, "t" + i, "", "1");
		}
		main.getPlayhis();
		assertEquals(7, last().split("\"vid\"").length - 1);
		assertTrue(last().contains("{\"vid\":\"9\""));
		assertFalse(last().contains("{\"vid\":\"2\""));
	}

	@Test
	public void storage() {
		SdCardUtil.getSdPath();
		// StatFs here counts 4096-byte blocks: 2048 in all is 8.00MB, and 512 available is 2.00MB.
		ShadowStatFs.registerStats(SdCardUtil.mempath, 2048, 512, 512);
		main.readSdCard();
		// Both reports use mempath, so the same sizes show twice.
		assertEquals("javascript:outSdCard('" + SdCardUtil.mempath + "/bmm_video/，共8.00MB，剩余2.00MB')", last());
		main.readSysCard();
		assertEquals("javascript:outSysCard('" + SdCardUtil.mempath + "，共8.00MB，剩余2.00MB')", last());
		main.set_defpath(SdCardUtil.mempath_down);
		main.get_defpath();
		assertEquals("javascript:out_defpath('" + SdCardUtil.mempath_down + "')", last());
		// With no card there is nothing to tell.
		ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_UNMOUNTED);
		// Unmounted storage sends the saved default path to the page instead.
		main.readSdCard();
		assertEquals("javascript:out_defpath('" + SdCardUtil.mempath_down + "')", last());
	}
}
