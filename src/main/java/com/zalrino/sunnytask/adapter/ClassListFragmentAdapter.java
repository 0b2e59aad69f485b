/*
 * Binds a nullable list of ClassDetailsInfo items to ranked student rows. Each row shows a rank
 * badge, a name, a submit-state marker, a formatted spend time and a score. getView recycles rows
 * through the ViewHolder tag. For each row it first resets the badge background, then picks views
 * from the task state and parses the numeric strings, falling back to the raw text when a parse
 * fails.
 */
package com.zalrino.sunnytask.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrino.sunnytask.info.ClassDetailsInfo;
import com.zalrino.sunnytask.utils.QuestionUtil;
import com.zalrino.sunnytasktea.R;

import java.util.List;

/**
 * 班级作业adapter

 */
public class ClassListFragmentAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * May be null: getCount then reports 0 rows, and getItem returns the boxed Integer 0 instead
	 * of an item.
	 */
	private List<ClassDetailsInfo> mItemList;// 列表项数据源
	private LayoutInflater mInflater;// 解析配置器
	private boolean delete = false;

	public void setDelete(boolean delete) {
		this.delete = delete;
	}

	public boolean isDelete() {
		return delete;
	}

	public static class ViewHolder {
		public TextView top;
		public TextView name;
		public TextView typeTextview;
		public ImageView typeImg;
		private TextView results;
		public TextView date;
		public ImageView scoreImg;
	}


	public ClassListFragmentAdapter(Context context,
			List<ClassDetailsInfo> classDetailsInfo_list) {// 构造函数
		mContext = context;
		mItemList = classDetailsInfo_list;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mItemList == null ? 0 : mItemList.size();
	}

	@Override
	public Object getItem(int position) {
		return mItemList == null ? 0 : mItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int p, View v, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		if (v == null) {
			viewHolder = new ViewHolder();
			v = mInflater.inflate(R.layout.class_fragment_item, null);
			viewHolder.top =(TextView)v.findViewById(R.id.manage_d_list_top);
			viewHolder.name=(TextView)v.findViewById(R.id.manage_d_list_name);
			viewHolder.typeTextview=(TextView)v.findViewById(R.id.manage_d_list_type);
			viewHolder.typeImg=(ImageView)v.findViewById(R.id.manage_d_list_type_img);
			viewHolder.scoreImg=(ImageView)v.findViewById(R.id.img_sorce);
			viewHolder.date=(TextView)v.findViewById(R.id.manage_d_list_time);
			viewHolder.results=(TextView)v.findViewById(R.id.manage_d_list_results);
			v.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) v.getTag();
		}
		// The rank is one-based. The default badge is set first so that a recycled row that last
		// held rank 1 to 3 loses its special background; p=0 gives i=1 and the class_list_1_point
		// badge, while p=5 gives i=6 and keeps class_list_4_point.
		int	i=p+1;
		viewHolder.top.setBackgroundResource(R.drawable.class_list_4_point);
		viewHolder.top.setText(String.valueOf(i));
		switch (i) {
			case 1:
				viewHolder.top.setBackgroundResource(R.drawable.class_list_1_point);
				break;
			case 2:
				viewHolder.top.setBackgroundResource(R.drawable.class_list_2_point);
				break;
			case 3:
				viewHolder.top.setBackgroundResource(R.drawable.class_list_3_point);
				break;
			default:
				break;
		}
		viewHolder.name.setText(mItemList.get(p).getTrueName());
		// Only state "2" shows the image; every other state, including null, shows the text label,
		// since equals is called on the literal.
		if(!"2".equals(mItemList.get(p).getStuTaskState())){//0未提交，1已提交未批改，2已批改，3未完成，4 补交未完成
			//未提交字样显示 ；
			viewHolder.typeTextview.setVisibility(View.VISIBLE);
			viewHolder.typeImg.setVisibility(View.GONE);
		}else{
			viewHolder.typeTextview.setVisibility(View.GONE);
			viewHolder.typeImg.setVisibility(View.VISIBLE);
		}
		try{
			// The spend time is parsed as a float and truncated toward zero by the cast, so
			// "125.9" becomes 125 before QuestionUtil.classFragmentTime formats it. A null or
			// non-numeric value shows the raw string instead.
			viewHolder.date.setText(QuestionUtil.classFragmentTime((int)Float.parseFloat(mItemList.get(p).getSpendTime())) + "");
		}catch(Exception e){
			viewHolder.date.setText(mItemList.get(p).getSpendTime()+"");
		}
		//-1未批改，其他已批改
		try{
			// The score is floored, so "-0.5" also becomes -1 and shows the image, while "-2"
			// shows "-2" as text. The repeated parse in the else branch yields the same integer.
			int	score=(int)Math.floor(Float.parseFloat(mItemList.get(p).getStuScore()));
			if(score==-1){
				viewHolder.results.setVisibility(View.GONE);
				viewHolder.scoreImg.setVisibility(View.VISIBLE);
			}else{
				viewHolder.scoreImg.setVisibility(View.GONE);
				viewHolder.results.setVisibility(View.VISIBLE);
				viewHolder.results.setText( ""+(int)Math.floor(Float.parseFloat(mItemList.get(p).getStuScore())));
			}
		}catch (Exception e){
			// On a parse failure, the raw score string is shown and visibility is left unchanged.
			viewHolder.results.setText(mItemList.get(p).getStuScore()+"");
			e.printStackTrace();
		}
		return v;
	}

}
