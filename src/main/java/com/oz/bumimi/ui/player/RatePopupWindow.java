/*
 * Pop-up list of rate strings that reports the chosen string and then closes. The constructor
 * inflates the layout, sizes the window to its content, gives it a transparent background and
 * focus, then creates the adapter that setSelectPosition updates. showPopUp opens it at the
 * anchor's left edge, raised above the anchor on screen.
 */
package com.oz.bumimi.ui.player;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.oz.bumimi.R;
import com.oz.bumimi.util.DensityUtil;

import java.util.List;

public class RatePopupWindow extends PopupWindow {
	private ListView mListView;
	private Context mContext;
	private List<String> mRateList;
	private OnRateSelectListener mListener;
	/**
	 * Last chosen index, -1 until one is set.
	 */
	private int selectPosition = -1;
	private RateListAdapter mRateListAdapter;

	public RatePopupWindow(Context context, List<String> list) {
		this.mContext = context;
		this.mRateList = list;

		View view = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_rate, null);
		mListView = (ListView) view.findViewById(R.id.rate_list);

		setContentView(view);

		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);

		setList();
	}

	private void setList() {
		mRateListAdapter = new RateListAdapter(mContext, mRateList);
		mListView.setAdapter(mRateListAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Read through the list's adapter, so it is the rate string at that position.
				String item = (String) adapterView.getItemAtPosition(position);
				setSelectPosition(position);
				// Dismiss is called before the listener runs, so the pop-up has already been told
				// to close when the choice is reported.
				dismiss();
				
				if (mListener != null) {
					mListener.onRateSelect(item);
				}
			}
		});
	}

	public void setOnRateSelectListener(OnRateSelectListener listener) {
		mListener = listener;
	}

	public void setSelectPosition(int position) {
		selectPosition = position;
		// The adapter redraws the rows so the chosen rate is marked.
		mRateListAdapter.setSelect(selectPosition);
	}

	public void showPopUp(View parent) {
		int[] location = new int[2];
		// Fills location with the anchor's x and y in screen coordinates.
		parent.getLocationOnScreen(location);
		// Gravity.NO_GRAVITY treats x and y as screen coordinates. The popup's top is placed above
		// the anchor by dip2px(110). For example, an anchor top of 1000 with a 220 result gives
		// y = 780.
		this.showAtLocation(parent, Gravity.NO_GRAVITY, location[0], location[1] - DensityUtil.dip2px(mContext, 110.0F));
	}

	public interface OnRateSelectListener {
		public void onRateSelect(String item);
	}
}
