/*
 * Generic BaseAdapter base whose count, item and id all come from one list reference that
 * subclasses fill through setList.
 */
package com.zalrino.sunnytask.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器的基类：数据放在 myList 里，子类只写 getView。myList 为 null 时列表为空，
 * setList 换上数据并刷新列表。
 */
public abstract class S_ListItemAdapter<T> extends BaseAdapter {

	protected List<T> myList;

	/** context 只为子类统一的构造形式，子类自己保存要用的 Context。 */
	public S_ListItemAdapter(Context context) {
	}

	public void setList(List<T> list) {
		// Keeps the caller's list object itself; notifyDataSetChanged then makes the attached view
		// read getCount again.
		myList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return myList == null ? 0 : myList.size();
	}

	@Override
	public Object getItem(int position) {
		return myList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
