/*
 * Pop-up that shows episodes in a grid under the video title and reports the one the user taps.
 * The constructor inflates the layout and sets a transparent background, full height, content
 * width and focus, then builds the adapter, which setSelectPosition needs. A tap marks that
 * position as selected in both the grid and the adapter, then gives the listener the episode's id,
 * name and position, and the window stays open.
 */
package com.oz.bumimi.ui.player;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oz.bumimi.R;

import java.util.List;

public class EpisodePopupWindow extends PopupWindow {
	private GridView mGridView;
	private Context mContext;
	private List<EpisodeEntity> mEpisodeList;
	private OnEpisodeSelectListener mListener;
	private int selectPosition = -1;
	private EpisodeListAdapter mEpisodeListAdapter;
	private TextView mVideoName;

	public EpisodePopupWindow(Context context, List<EpisodeEntity> list, String videoName) {
		this.mContext = context;
		this.mEpisodeList = list;

		View view = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_episode, null);
		mGridView = (GridView) view.findViewById(R.id.episode_grid);
		mVideoName = (TextView) view.findViewById(R.id.video_name);

		this.setContentView(view);
		// A non-null background lets this focusable window close on touches outside it.
		this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);

		mVideoName.setText(videoName);

		// Runs last because it needs mGridView, which is found above.
		setList();
	}

	private void setList() {
		mEpisodeListAdapter = new EpisodeListAdapter(mContext, mEpisodeList);
		mGridView.setAdapter(mEpisodeListAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Read through the grid's adapter, so it is the EpisodeEntity at that position.
				EpisodeEntity item = (EpisodeEntity) adapterView.getItemAtPosition(position);
				setSelectPosition(position);
				if (mListener != null) {
					mListener.onEpisodeSelect(item.id, item.name, position);
				}
			}
		});
	}

	public void setOnEpisodeSelectListener(OnEpisodeSelectListener listener) {
		mListener = listener;
	}

	public void setSelectPosition(int position) {
		selectPosition = position;
		// Moves the grid to the chosen cell, and the adapter then redraws the highlight.
		mGridView.setSelection(selectPosition);
		mEpisodeListAdapter.setSelect(selectPosition);
	}

	public interface OnEpisodeSelectListener {
		public void onEpisodeSelect(String id, String name, int position);
	}
}
