/*
 * Supplies one text cell per episode to a list or grid, showing the episode name in orange for the
 * selected position and in white for every other position. Cells are reused through a ViewHolder
 * kept as the view tag, and setSelect redraws the visible cells.
 */
package com.oz.bumimi.ui.player;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oz.bumimi.R;

import java.util.List;

public class EpisodeListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<EpisodeEntity> mEpisodeEntities;
	/**
	 * Defaults to 0, so the first episode is highlighted until setSelect is called.
	 */
	private int select;

	public EpisodeListAdapter(Context context, List<EpisodeEntity> items) {
		mContext = context;
		mEpisodeEntities = items;
		mInflater = LayoutInflater.from(mContext);
	}

	private Context mContext;

	public void setSelect(int i) {
		this.select = i;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return mEpisodeEntities == null ? 0 : mEpisodeEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return mEpisodeEntities == null ? null : mEpisodeEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.episode_list_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.episode_name);
			convertView.setTag(holder);
		} else {
			// A reused cell already holds its ViewHolder, so findViewById runs only when a cell is
			// first inflated.
			holder = (ViewHolder) convertView.getTag();
		}

		EpisodeEntity episode = (EpisodeEntity) getItem(position);
		holder.title.setText(episode.name);
		// Only one position can match, and a value outside 0..count-1 leaves every cell white.
		if (position == select) {
			holder.title.setTextColor(0xFFFF6600);
		} else {
			holder.title.setTextColor(Color.WHITE);
		}

		return convertView;
	}

	class ViewHolder {
		TextView title;
	}

}
