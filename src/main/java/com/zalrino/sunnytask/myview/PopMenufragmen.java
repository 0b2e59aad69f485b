package com.zalrino.sunnytask.myview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalrino.sunnytask.info.ClassInfo;
import com.zalrino.sunnytasktea.R;

import java.util.List;

/**
 * 班级下拉菜单（作业管理页）：每个班级一行显示班级名，isOclick 为 true 的班级高亮。
 * 点一行把它的下标交给 PopMenuClickListener，然后菜单关闭。与 PopMenu 共用 popmenu /
 * pomenu_item 两个布局。
 */
public class PopMenufragmen implements AdapterView.OnItemClickListener {

	public interface PopMenuClickListener {
		void onPopMenuClick(int index);
	}

	private final Activity activity;
	private final List<ClassInfo> classList;
	private final PopupWindow popupWindow;
	private PopMenuClickListener popMenuClickListener;

	public PopMenufragmen(Activity activity, List<ClassInfo> classList) {
		this.activity = activity;
		this.classList = classList;
		View view = LayoutInflater.from(activity).inflate(R.layout.popmenu, null);
		// 最长的班级名撑开菜单宽度
		String longest = "";
		for (ClassInfo info : classList) {
			if (info.getClassName() != null && info.getClassName().length() > longest.length()) {
				longest = info.getClassName();
			}
		}
		((TextView) view.findViewById(R.id.wrap_text)).setText(longest);
		ListView listView = (ListView) view.findViewById(R.id.popup_listView);
		listView.setAdapter(new ClassAdapter());
		listView.setOnItemClickListener(this);
		listView.setDivider(new ColorDrawable(Color.GRAY));
		listView.setDividerHeight(1);
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setWindowAlpha(1f);
			}
		});
	}

	public void setPopMenuClickListener(PopMenuClickListener popMenuClickListener) {
		this.popMenuClickListener = popMenuClickListener;
	}

	/** 显示在 parent 正下方、左边对齐，其间页面变暗。 */
	public void showAsDropDown(View parent) {
		int[] location = new int[2];
		parent.getLocationOnScreen(location);
		popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0], location[1] + parent.getHeight());
		setWindowAlpha(0.5f);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	private void setWindowAlpha(float alpha) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = alpha;
		activity.getWindow().setAttributes(lp);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (popMenuClickListener != null) {
			popMenuClickListener.onPopMenuClick(position);
		}
		dismiss();
	}

	private final class ClassAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return classList.size();
		}

		@Override
		public Object getItem(int position) {
			return classList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.pomenu_item, null);
			}
			TextView text = (TextView) convertView.findViewById(R.id.textView);
			if (classList.get(position).isOclick()) {
				text.setBackgroundResource(R.color.bg_title);
				text.setTextColor(Color.WHITE);
			} else {
				text.setBackgroundResource(R.color.white);
				text.setTextColor(Color.rgb(127, 127, 127));
			}
			text.setText(classList.get(position).getClassName());
			return convertView;
		}
	}
}
