/*
 * Checks the two player popups directly on a plain activity, without the player: the rate list
 * reports the picked label and closes, while the episode grid reports id, name and position and
 * stays open with the pick highlighted. Each test feeds fixed lists and drives picks with
 * performItemClick, passing no view, so the listeners must work from the position alone.
 */
package com.oz.bumimi.ui.player;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.oz.bumimi.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The player's rate and episode lists: what they list, their highlight, and a pick. */
@RunWith(RobolectricTestRunner.class)
public class PopupsTest {
	/**
	 * JUnit builds a new instance for each test, so each test gets its own activity, whose decor
	 * view anchors the popups.
	 */
	private final Activity activity = Robolectric.setupActivity(Activity.class);
	private final View anchor = activity.getWindow().getDecorView();

	@Test
	public void ratePopupListsRatesAndReportsAPickThenCloses() {
		List<String> picked = new ArrayList<String>();
		RatePopupWindow popup = new RatePopupWindow(activity, Arrays.asList("标清", "高清", "超清"));
		popup.setOnRateSelectListener(picked::add);
		popup.setSelectPosition(1);
		popup.showPopUp(anchor);
		ListView list = (ListView) popup.getContentView();
		assertEquals(3, list.getCount());
		TextView row = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.rate_name);
		assertEquals("高清", row.getText().toString());
		// The selected row 1 is drawn in 0xFFFF6600, and the other rows in opaque white.
		assertEquals(0xFFFF6600, row.getCurrentTextColor());
		assertEquals(0xFFFFFFFF, ((TextView) list.getAdapter().getView(0, null, list)).getCurrentTextColor());

		// Picking position 2 reports the third label and dismisses the popup.
		list.performItemClick(null, 2, 2);
		assertEquals(Arrays.asList("超清"), picked);
		assertFalse(popup.isShowing());
	}

	@Test
	public void episodePopupListsEpisodesAndReportsAPickStayingOpen() {
		List<String> picked = new ArrayList<String>();
		// Each entity's first argument is reported as the name and the second as the id, so
		// picking position 1 gives "72/2/1".
		EpisodePopupWindow popup = new EpisodePopupWindow(activity, Arrays.asList(new EpisodeEntity("1", "71"),
				new EpisodeEntity("2", "72")), "Ocean");
		popup.setOnEpisodeSelectListener((id, name, position) -> picked.add(id + "/" + name + "/" + position));
		popup.showAtLocation(anchor, 0, 0, 0);
		GridView grid = (GridView) popup.getContentView().findViewById(R.id.episode_grid);
		assertEquals("Ocean", ((TextView) popup.getContentView().findViewById(R.id.video_name)).getText().toString());
		assertEquals(2, grid.getCount());

		grid.performItemClick(null, 1, 1);
		assertEquals(Arrays.asList("72/2/1"), picked);
		assertTrue(popup.isShowing());
		assertEquals(0xFFFF6600, ((TextView) grid.getAdapter().getView(1, null, grid)).getCurrentTextColor());
	}
}
