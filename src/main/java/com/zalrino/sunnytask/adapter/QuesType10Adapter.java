/*
 * Binds the options of a choice question to lettered rows for the listening/speaking screens. The
 * type string switches between answer mode and the detail modes "StuDetails" and "TeaDetail". In
 * detail modes, correct options are highlighted and rows are made non-clickable. In every mode,
 * options marked selected are highlighted. The constructor also measures the longest trimmed
 * option text.
 */
package com.zalrino.sunnytask.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrino.sunnytask.bean.Question;
import com.zalrino.sunnytasktea.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class QuesType10Adapter extends LisSpeakingBaseAdapter {
	private Context context;
	private List<Question.SelectList> selections;
	private LayoutInflater mInflater;
	private String unitId;

	/**
	 * 特殊字段
	 */
	private String type;
	/**
	 * setSelect stores this index and refreshes the list; getView takes highlight state from each
	 * option's own isSelect().
	 */
	private int select = -1;
	private boolean isSelect = false;
	private int maxLength = 0;
	  private BitmapUtils utils;

	public QuesType10Adapter(Context context, String unitId,
							 List<Question.SelectList> mSelectList,
							 String mType) {
		this.context = context;
		this.selections = mSelectList;
		this.unitId = unitId;
		this.type=mType;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		utils = new BitmapUtils(context);
		// The constructor reads element 0 first, so the option list must hold at least one entry
		// or it throws. With options "A cat" and " dogs " the result is 5, since trimmed lengths
		// are 5 and 4.
		maxLength = selections.get(0).getSelectItem().trim().length();
		for (int i = 0; i < selections.size(); i++) {
			if (maxLength < selections.get(i).getSelectItem().trim().length()) {
				maxLength = selections.get(i).getSelectItem().trim().length();
			}
		}

	}

	@Override
	public int getCount() {
		return selections.size();
	}

	@Override
	public Object getItem(int position) {
		return selections.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	public void setSelect(int select) {
		this.select = select;
		// Both notifications are sent, so observers receive a change and then an invalidation of
		// the current data.
		this.notifyDataSetChanged();
		this.notifyDataSetInvalidated();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder hoder;
		if (convertView == null) {
			hoder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_gridview_select_text2,
					null);
			hoder.select = (TextView) convertView.findViewById(R.id.textView_select);

			hoder.textView_abcderg = (TextView) convertView
					.findViewById(R.id.textView_abcderg);
			hoder.textView_abcderf_layout = (RelativeLayout) convertView
					.findViewById(R.id.textView_abcderf_layout);
			convertView.setTag(hoder);
		} else {
			hoder = (ViewHolder) convertView.getTag();
		}

		// 选项序号：1 -> "A. "，2 -> "B. "
		hoder.textView_abcderg.setText((char)(selections.get(position).getSort() + 64) + ". ");
		hoder.select.setText(selections.get(position).getSelectItem().trim());
		// equals is called on type, so type must not be null. In detail modes, an option with
		// isAnswer 1 is orange and any other is grey, and the row is made non-clickable.
		if (type.equals("StuDetails")||type.equals("TeaDetail")) {
			if (1 == selections.get(position).getIsAnswer()) {
				hoder.textView_abcderg.setTextColor(Color.rgb(0xff, 0x94, 0x31));
				hoder.select.setTextColor(Color.rgb(0xff, 0x94, 0x31));
			} else {
				hoder.textView_abcderg.setTextColor(Color.rgb(0x5c, 0x5c, 0x5c));
				hoder.select.setTextColor(Color.rgb(0x5c, 0x5c, 0x5c));
			}
			convertView.setClickable(false);
		}

		// This runs after the detail-mode colours: a selected option is coloured in every mode; in
		// the detail modes an option not selected keeps the colour set above.
		if (selections.get(position).isSelect()) {
			hoder.textView_abcderg
					.setTextColor(Color.rgb(0xff, 0x94, 0x31));
			hoder.select.setTextColor(Color.rgb(0xff, 0x94, 0x31));
		} else if (!type.equals("StuDetails") && !type.equals("TeaDetail")) {
			hoder.textView_abcderg.setTextColor(Color.rgb(0x5c, 0x5c, 0x5c));
			hoder.select.setTextColor(Color.rgb(0x5c, 0x5c, 0x5c));
		}

		return convertView;
	}


	private class ViewHolder {

		TextView select;
		TextView textView_abcderg;
		RelativeLayout textView_abcderf_layout;
	}
}
