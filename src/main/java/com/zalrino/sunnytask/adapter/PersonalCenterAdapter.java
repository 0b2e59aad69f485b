/*
 * Builds a fixed three-entry menu of account management, help centre and feedback. Each entry has
 * an icon and a label chosen by position. Tapping a row starts the matching activity. The position
 * drives both the content set in getView and the target chosen in the click listener, so the two
 * if-chains must stay in the same order.
 */
package com.zalrino.sunnytask.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrino.sunnytask.activity.S_FeedBackActivity;
import com.zalrino.sunnytask.activity.S_HelpActivity;
import com.zalrino.sunnytask.activity.S_UserManageActivity;
import com.zalrino.sunnytasktea.R;

import java.util.List;

public class PersonalCenterAdapter extends BaseAdapter {
	Context context;
	List<String> titleList;
	PersonHold personHold;

	public PersonalCenterAdapter(Context context,
			List<String> titleList) {
		this.context = context;
		this.titleList = titleList;
	}

	@Override
	public int getCount() {
		// The row count is fixed at three to match the three position branches below; the size of
		// titleList has no effect on it.
		return 3;
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position itself, since rows have no backing objects.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.s_item_person_center,
					null);
			personHold=new PersonHold();
            personHold.img=(ImageView)convertView.findViewById(R.id.lvitem_img);
            personHold.title=(TextView)convertView.findViewById(R.id.lv_title);
			convertView.setTag(personHold);
		} else {
			personHold = (PersonHold) convertView.getTag();
		}
		// Positions 0, 1 and 2 map to account management, help and feedback; every row sets both
		// icon and text, so recycled rows are fully overwritten.
		if (position==0) {
			personHold.img.setBackgroundResource(R.drawable.usermanage);
			personHold.title.setText("账号管理");
		} else if(position==1){
			personHold.img.setBackgroundResource(R.drawable.help);
			personHold.title.setText("帮助中心");
		}else if(position==2){
			personHold.img.setBackgroundResource(R.drawable.feedback);
			personHold.title.setText("建议反馈");
		}
		// The same position mapping picks the target activity. NEW_TASK allows the start from a
		// non-Activity Context.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (position==0) {
					Intent intent = new Intent(context, S_UserManageActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				} else if(position==1){
					Intent intent = new Intent(context,
							S_HelpActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}else if(position==2){
					Intent intent = new Intent(context,
							S_FeedBackActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	public class PersonHold {
		public TextView title;
		public ImageView img;
		public TextView content;
	}

}
