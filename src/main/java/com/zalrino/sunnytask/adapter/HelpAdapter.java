/*
 * Shows a list of help question strings and opens the answer screen for a tapped row. getView
 * recycles rows through a GridHolder tag and reattaches a click listener on every bind. The
 * listener throttles taps with a timestamp shared by all rows, then starts S_AnswerActivity with
 * the row position as an extra.
 */
package com.zalrino.sunnytask.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrino.sunnytask.activity.S_AnswerActivity;
import com.zalrino.sunnytasktea.R;

import java.util.ArrayList;
import java.util.List;

public class HelpAdapter extends BaseAdapter {

	private Context mcontext;
	private LayoutInflater inflater; // 视图容器
	private List<String> mhelp_list = new ArrayList<String>();
	/**
	 * This field is overwritten on each getView call, so it only ever refers to the holder of the
	 * row bound most recently.
	 */
	private GridHolder holder;
	/**
	 * Shared by every row: any tap within 1500 ms of the last accepted tap, on any row, is
	 * ignored.
	 */
	long exitTime = 0;

	public HelpAdapter(Context context, List<String> help_list) {
		this.mcontext = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mhelp_list=help_list;
	}

	@Override
	public int getCount() {
		return mhelp_list.size();
	}

	@Override
	public Object getItem(int position) {
		return mhelp_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.s_item_help, null);
			holder = new GridHolder();

			holder.ask_tv = (TextView) convertView.findViewById(R.id.ask_tv);
			convertView.setTag(holder);
		} else {
			holder = (GridHolder) convertView.getTag();
		}
		holder.ask_tv.setText(mhelp_list.get(position));
		// The listener is replaced on each bind so that a recycled row opens the position it now
		// shows, not the one it was first created for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (System.currentTimeMillis() - exitTime > 1500) {
					exitTime = System.currentTimeMillis();
					Intent intent = new Intent(mcontext,
							S_AnswerActivity.class);
					// The flag is required when the Context passed in is not an Activity, because
					// starting an activity from such a context otherwise throws.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// The receiver gets the zero-based position under the "item" key.
					intent.putExtra("item", position);
					mcontext.startActivity(intent);

				}
			}
		});
		return convertView;

	}

	private class GridHolder {

		TextView ask_tv;
	}

}
