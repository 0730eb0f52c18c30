/*
 * List rows of rate names, one TextView each; the row at select is drawn in the highlight colour
 * and the rest in white.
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

public class RateListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<String> mRates;
	/**
	 * The highlighted row.
	 */
	private int select;

	public RateListAdapter(Context context, List<String> items) {
		mRates = items;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * select starts at 0, so the first row is highlighted until this is called; the redraw applies
	 * the new colours.
	 */
	public void setSelect(int i) {
		this.select = i;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list asks getView for no rows.
		return mRates == null ? 0 : mRates.size();
	}

	@Override
	public Object getItem(int position) {
		return mRates == null ? null : mRates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView name;
		// A recycled row keeps its TextView in the tag, which skips the findViewById lookup.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.rate_list_item, null);
			name = (TextView) convertView.findViewById(R.id.rate_name);
			convertView.setTag(name);
		} else {
			name = (TextView) convertView.getTag();
		}
		name.setText(mRates.get(position));
		name.setTextColor(position == select ? 0xFFFF6600 : Color.WHITE);
		return convertView;
	}
}
