/*
 * Binds ClassTasksInfo items to task rows with a title, an open/ended label, a circular
 * submit-ratio view and a delete button. The constructor needs an Activity context for
 * AdapterPageUtil. getView recycles rows through a ViewHolder, computes submitted/total from the
 * item's count strings to set the circle's level and label, and starts its wave animation. A
 * delete tap is passed to the optional OnDeleteListioner with the row position.
 */
package com.zalrino.sunnytask.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrino.sunnytask.info.ClassTasksInfo;
import com.zalrino.sunnytask.myview.CircleView;
import com.zalrino.sunnytask.myview.OnDeleteListioner;
import com.zalrino.sunnytask.utils.AdapterPageUtil;
import com.zalrino.sunnytasktea.R;

import java.util.List;

public class ManageFragmentAdapter extends BaseAdapter {

	private Context mContext;
	private List<ClassTasksInfo> mItemList;// 列表项数据源
	private LayoutInflater mInflater;// 解析配置器
	AdapterPageUtil adapterPageUtil;
	private boolean delete = false;
	public void setDelete(boolean delete) {
		this.delete = delete;
	}
	public boolean isDelete() {
		return delete;
	}
	public static class ViewHolder {
		public TextView title;
		public TextView type;
		public TextView date;
		private CircleView mSinkView;
		public TextView delete;
	}
	public ManageFragmentAdapter(Context context,
			List<ClassTasksInfo> ClassTasksInfo_list) {// 构造函数
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mItemList = ClassTasksInfo_list;
		// The context is cast to Activity, so constructing the adapter with any other Context
		// throws ClassCastException.
		adapterPageUtil=new AdapterPageUtil((Activity) context);
	}
	/**
	 * Optional: while it is null, taps on the delete button do nothing.
	 */
	private OnDeleteListioner mOnDeleteListioner;

	/**
	 * 设置删除监听器
	 * @param mOnDeleteListioner 删除监听器对象
	 */
	public void setOnDeleteListioner(OnDeleteListioner mOnDeleteListioner){
		this.mOnDeleteListioner = mOnDeleteListioner;
	}
	@Override
	public int getCount() {
		return mItemList.size();
	}

	@Override
	public Object getItem(int position) {
		return mItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View v, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		if (v == null) {
			viewHolder = new ViewHolder();
			v = mInflater.inflate(R.layout.manage_list_item, null);
			viewHolder.title =(TextView)v.findViewById(R.id.manage_f_list_title);
			viewHolder.type=(TextView)v.findViewById(R.id.manage_f_list_type);
			viewHolder.delete=(TextView)v.findViewById(R.id.delete_action);
			viewHolder.mSinkView = (CircleView) v.findViewById(R.id.sink);
			v.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) v.getTag();
		}
		viewHolder.title.setText(mItemList.get(position).getTaskTitle());
		// A switch on a null String throws NullPointerException, so every item needs a non-null
		// task state; only "2" draws the title in fake bold, and every other value resets it for
		// recycled rows.
		switch (mItemList.get(position).getTaskState()) {
			case "2":
				viewHolder.title.getPaint().setFakeBoldText(true);
				break;
			default:
				viewHolder.title.getPaint().setFakeBoldText(false);
				break;
		}
		// Both branches set text and colour, so a recycled row never keeps the previous item's
		// label.
		if(mItemList.get(position).isEnd()){
			viewHolder.type.setText("已截止");
			viewHolder.type.setTextColor(Color.rgb(56,56,56));
		}else{
			viewHolder.type.setText("进行中");
			viewHolder.type.setTextColor(Color.rgb(75,210,243));
		}
		// The counts are strings parsed as floats. "12" of "40" gives a ratio of 0.3 and the label
		// "12/40". A total of "0" gives NaN or Infinity, and a non-numeric string throws
		// NumberFormatException out of getView.
		float totalCount=	Float.parseFloat(mItemList.get(position).getTotalCount());
		float subCount=	Float.parseFloat(mItemList.get(position).getSubmitCount());
		float ratio=subCount/totalCount;
		viewHolder.mSinkView.setmWaterLevel(ratio,mItemList.get(position).getSubmitCount()+"/"+mItemList.get(position).getTotalCount());
		viewHolder.mSinkView.startWave();
		// A new listener is made per bind and captures this position, so a recycled row reports
		// the index it currently shows.
		View.OnClickListener mOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mOnDeleteListioner != null) {
					mOnDeleteListioner.onDelete(position);
				}
			}
		};
		viewHolder.delete.setOnClickListener(mOnClickListener);
		return v;
	}
}
