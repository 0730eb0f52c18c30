/*
 * Holds the caller's list itself, not a copy, so changes made outside show up through getCount and
 * getItem; item ids are just positions.
 */
package com.oz.bumimi.ui.base;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over the given list; subclasses build the rows.
 */
public abstract class ArrayAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected List<T> mObjects;

	public ArrayAdapter(Context context, List<T> objects) {
		mContext = context;
		mObjects = objects;
	}

	/**
	 * Observers are not told; call notifyDataSetChanged afterwards.
	 */
	public void add(T item) {
		mObjects.add(item);
	}

	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public T getItem(int position) {
		return mObjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
