/*
 * Binds a list of school messages to list rows, each showing a bold title, a send time and a
 * collapsible message body. getView inflates a row only when no recycled view is passed in, and it
 * caches the row's child views in a Holder kept as the row's tag. On every call it refills all
 * three fields from the message at that position.
 */
package com.zalrino.sunnytask.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrino.sunnytask.info.SchoolMessagesInfo;
import com.zalrino.sunnytask.myview.CollapsibleTextView;
import com.zalrino.sunnytask.utils.Util;
import com.zalrino.sunnytasktea.R;

import java.util.List;

public class SchoolConnectFragmentAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	
	private List<SchoolMessagesInfo> mItemList;
	/**
	 * Reassigned on each getView call, so it only refers to the row currently being bound.
	 */
	private Holder mHolder;//适配器内部类Holder
	private Handler mHandler;
	private AlertDialog dlg;

	public SchoolConnectFragmentAdapter(Context context, List<SchoolMessagesInfo> SchoolMessagesInfo_list,Handler handler)
	{
		this.mContext=context;
		mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mItemList = SchoolMessagesInfo_list;
		this.mHandler = handler;		
		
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
		// Ids are just positions, so an item's id changes when items before it are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView==null)
		{
			//如果convertView是空的代表第一次加载，所以要实例化一个Holder对象
			//当第二次进行加载的时候的convertView就会存在，我们只需要从convertView的tag中获取holder即可 
			mHolder=new Holder();
			convertView = mInflater.inflate(R.layout.school_list_item, null);
			//从item布局文件中取出的各个View
			mHolder.title = (TextView) convertView.findViewById(R.id.title);
			mHolder.title.getPaint().setFakeBoldText(true);//加粗
			mHolder.time = (TextView) convertView.findViewById(R.id.time);	
			mHolder.message = (CollapsibleTextView) convertView.findViewById(R.id.message);
			
			convertView.setTag(mHolder);
		}
		else
		{
			mHolder = (Holder) convertView.getTag();
		}
		//UI View与文件匹配
		mHolder.message.setDesc(false);//设置初始状态，否则可能会出现内容开头会出现空Item
		mHolder.message.setDesc( mItemList.get(position).getMsgContent(), TextView.BufferType.NORMAL);
		mHolder.title.setText(mItemList.get(position).getTitle());
		
		// If Util.dateString throws any exception, the raw send-date string is shown instead, so
		// an unparsable date still appears rather than breaking the row.
		try {
			mHolder.time.setText(Util.dateString(mItemList.get(position).getSendDate()));
		} catch (Exception e) {
			mHolder.time.setText(mItemList.get(position).getSendDate());
		}
		Log.i("现在是第几条", "" + position);
		return convertView;
	}

	/**
	 * 内部类，通过减轻findViewById的使用提高效率
	 */
	private static class Holder {
		TextView title, time;
		CollapsibleTextView message;
	}
}
