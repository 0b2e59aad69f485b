/*
 * Binds lettered text options of a choice question into grid cells. In the two detail types, each
 * cell is first coloured by whether its option is the correct answer, and then any selected option
 * is coloured on top. In other types only the selection decides. The constructor measures the
 * longest trimmed option text, which getView combines with the line count to pad short options.
 */
package com.zalrino.sunnytask.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrino.sunnytask.bean.Question;
import com.zalrino.sunnytasktea.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 选择题的适配器
 */
public class QuesType5Adapter extends LisSpeakingBaseAdapter {
	private LayoutInflater mInflater;
	private List<Question.SelectList> selections;
	private Context context;
	private int select = -1;
	private boolean isSelect = false;
	private int maxLength = 0;
	private String unitId;
	private String type;
	private BitmapUtils utils;

	/**
	 * mSelectList must hold at least one option, because its first entry seeds maxLength. Options
	 * "yes" and " maybe " give 5.
	 */
	public QuesType5Adapter(Context context, String unitId,
			List<Question.SelectList> mSelectList, String type) {
		this.context = context;
		this.selections = mSelectList;
		this.unitId = unitId;
		this.type = type;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		utils = new BitmapUtils(context);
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
		return 0;
	}

	public void setSelect(int select) {
		this.select = select;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder hoder;
		if (convertView == null) {
			hoder = new ViewHolder();

			convertView = mInflater.inflate(
					R.layout.item_gridview_select_text2, null);// 选择项
			hoder.select = (TextView) convertView
					.findViewById(R.id.textView_select);
			hoder.textView_abcderg = (TextView) convertView
					.findViewById(R.id.textView_abcderg);
			hoder.textView_abcderf_layout = (RelativeLayout) convertView
					.findViewById(R.id.textView_abcderf_layout);
			convertView.setTag(hoder);
		} else {
			hoder = (ViewHolder) convertView.getTag();

		}

		// sort + 64 as a char gives the letter: sort 1 is "A. " and sort 4 is "D. ".
		hoder.textView_abcderg.setText((char) (selections.get(position)
				.getSort() + 64) + ". ");
		hoder.select.setText(selections.get(position).getSelectItem().trim());

		// getLineCount is 0 before the text has been laid out, so a fresh cell is judged by
		// maxLength alone. Short options are pushed 100 pixels to the right, more than the 10
		// pixels the type 18 grid uses.
		if (hoder.select.getLineCount() < 2 && maxLength < 15) {

			hoder.select.setPadding(100, 0, 0, 0);// 向右移动一定的距离
			hoder.select.setGravity(Gravity.CENTER_VERTICAL);// 居中显示
		}

		// In the detail types, the correct answer (getIsAnswer equal to 1) gets the orange look
		// and the select background, every other option gets grey, and the cell is marked not
		// clickable.
		if (type.equals("StuDetails") || type.equals("TeaDetail")) {
			if (1 == selections.get(position).getIsAnswer()) {// 正确答案
				hoder.select.setTextColor(Color.rgb(255, 148, 49));
				hoder.textView_abcderg.setTextColor(Color.rgb(255, 148, 49));
				hoder.textView_abcderf_layout
						.setBackgroundResource(R.drawable.item_gridview_select_2_select);// 选择项不为空并且是被选中
			} else {
				hoder.select.setTextColor(Color.rgb(92, 92, 92));
				hoder.textView_abcderg.setTextColor(Color.rgb(92, 92, 92));
				hoder.textView_abcderf_layout
						.setBackgroundResource(R.drawable.item_gridview_select_2_no);// 选择项不为空并且是没有点击过
			}

			convertView.setClickable(false);// 不可点击
		}
		// Runs for every type, after the detail-mode block: a selected option gets the same colours
		// and background; in the detail modes an option not selected keeps those set above.
		if (selections.get(position).isSelect()) {// 选中
			hoder.select.setTextColor(Color.rgb(255, 148, 49));
			hoder.textView_abcderg.setTextColor(Color.rgb(255, 148, 49));
			hoder.textView_abcderf_layout
					.setBackgroundResource(R.drawable.item_gridview_select_2_select);// 选择项不为空并且是被选中
		} else if (!type.equals("StuDetails") && !type.equals("TeaDetail")) {// 没有选择
			hoder.select.setTextColor(Color.rgb(92, 92, 92));
			hoder.textView_abcderg.setTextColor(Color.rgb(92, 92, 92));
			hoder.textView_abcderf_layout
					.setBackgroundResource(R.drawable.item_gridview_select_2_no);// 选择项不为空并且是没有点击过
		}

		return convertView;

	}

	/**
	 * Keeps the text, letter and layout views of a cell so that recycled cells skip findViewById.
	 */
	private class ViewHolder {
		TextView select;// 选择

		TextView textView_abcderg;// 选择地ABCD
		RelativeLayout textView_abcderf_layout;// 选择项的布局
	};

}
