/*
 * Shows classes as toggleable cells and launches AssignWorkActivity with the ones selected.
 * Tapping a cell flips its isOclick flag, updates the class id stored through
 * SharedPreferencesUtil, and sends message 3 to the caller's handler; cells are repainted from
 * isOclick when getView next runs. The next button, wired in the constructor, gathers every
 * flagged class. When at least one exists, it starts the activity with the date from the grid's
 * tag, the system time, the subject id and the selection, then finishes the hosting activity.
 * MyDialog is a separate helper that shows a confirm and cancel dialog.
 */
package com.zalrino.sunnytask.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.zalrino.sunnytask.activity.AssignWorkActivity;
import com.zalrino.sunnytask.info.ClassInfo;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;
import com.zalrino.sunnytasktea.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 功能：布置作业 fragment 布置作业 适配器
 * 
 */
public class AssignFragmentAdapter extends BaseAdapter {
	
	private Activity activity;
	private Context mContext;
	private Button mNextBtn;
	private LayoutInflater mInflater;
	private Holder mHolder;
	private List<ClassInfo> mItemList;
	private GridView contentView;
	private Handler mHandler;
	private AlertDialog dlg;
	private String mSysTime;
	private String mSubjectId;

	public AssignFragmentAdapter(Activity activity,Context context, List<ClassInfo> class_lists, String sysTime,
			String mSubjectId, Button nextBtn, GridView mContentView, Handler handler) {
		// mNextOnClickListener is a field initializer, so it already exists when the constructor
		// body hands it to the button.
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mItemList = class_lists;
		this.mNextBtn = nextBtn;
		this.contentView = mContentView;
		this.mHandler = handler;
		this.mSysTime = sysTime;
		this.mSubjectId = mSubjectId;
		// 初始化相关控件
		mNextBtn.setOnClickListener(mNextOnClickListener);
		this.activity=activity;
	}
	
	View.OnClickListener mNextOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// Tapping next does nothing when no class is flagged; otherwise the flagged classes
			// are passed on in list order.
			List<ClassInfo> select_list = new ArrayList<ClassInfo>();
			for (int j = 0; j < mItemList.size(); j++) {
				if (mItemList.get(j).isOclick) {
					select_list.add(mItemList.get(j));
				}
			}
			if (select_list.size() != 0) {
				Intent intent = new Intent(mContext, AssignWorkActivity.class);
				// The date extra is the grid view's tag turned into a string, so the tag must be
				// set before the button is tapped.
				intent.putExtra("mDate", contentView.getTag().toString());
				intent.putExtra("mSysTime", mSysTime);
				intent.putExtra("mSubjectId", mSubjectId);
				// select_list is an ArrayList, which makes the cast valid; the ClassInfo elements
				// must themselves be serializable for the extra to be written.
				intent.putExtra("list", (Serializable) select_list);
				mContext.startActivity(intent);
				// The hosting activity is finished right after launching, so it is removed from
				// the back stack behind AssignWorkActivity.
				activity.finish();
			}

		}
	};

	@Override
	public int getCount() {
		// The list is shared with the caller, and its isOclick flags are the only selection state,
		// which the next button reads.
		return mItemList.size();
	}

	@Override
	public Object getItem(int pos) {
		return mItemList.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(final int position, View view, ViewGroup vg) {
		if (view == null) {
			mHolder = new Holder();
			view = mInflater.inflate(R.layout.assign_center_item, null);
			mHolder.className = (TextView) view.findViewById(R.id.assign_item_icon);
			view.setTag(mHolder);
		} else {
			mHolder = (AssignFragmentAdapter.Holder) view.getTag();
		}
		mHolder.className.setText(mItemList.get(position).getClassName());

		// The background is set in both branches because a recycled cell keeps the previous item's
		// background.
		if (mItemList.get(position).isOclick) {
			mHolder.className.setBackgroundResource(R.drawable.s_shape_no_corner_select);
		} else {
			mHolder.className.setBackgroundResource(R.drawable.shape_no_corner);
		}
 
		mHolder.className.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 
				Log.i("选中第几条" ,"position=" + position);
			    
					// On deselect the saved id changes only if it belonged to this class: it falls
					// back to the class just before when that one is still selected, else it
					// becomes an empty string. With cells 0 to 2 selected and cell 2's id saved,
					// tapping cell 2 saves cell 1's id; tapping cell 1 instead keeps cell 2's id.
					if (mItemList.get(position).isOclick) {
						mItemList.get(position).isOclick = false;
						
						if(mItemList.get(position).getClassID().equals(SharedPreferencesUtil.getSelectClassId())){
							if(position-1>=0&&mItemList.get(position-1).isOclick) {
								SharedPreferencesUtil.saveSelectClassId(mItemList.get(position-1).getClassID());
							}else{
								SharedPreferencesUtil.saveSelectClassId("");
							}
						}
					} else {
						mItemList.get(position).isOclick = true;
						// Selecting always makes this class the saved one, so the most recently
						// selected class wins.
						SharedPreferencesUtil.saveSelectClassId(mItemList.get(position).getClassID());
					} 
				// Message 3 tells the owner the selection changed; the adapter does not refresh
				// itself here.
				mHandler.sendEmptyMessage(3);
				// Logs every flagged class and changes no state.
				for (int j = 0; j < mItemList.size(); j++) {
					if (mItemList.get(j).isOclick) {
						Log.i("Fragment_Assign", "第" + j + "条GradeID = " + mItemList.get(j).getGradeID() + "classID="
								+ mItemList.get(j).getClassID());
					}
				}
			}
		});
		return view;
	}

	private static class Holder {
		TextView className;
	}

	/**
	 * 
	 * @param prompt_content
	 *            对话提示内容
	 * @param bt1
	 *            确认按钮点击事件
	 * @param bt2
	 *            取消按钮点击事件
	 */
	public void MyDialog(String tag, String prompt_content, View.OnClickListener bt1, View.OnClickListener bt2) {
		// The dialog is shown before its window content is replaced, since an AlertDialog builds
		// its own layout when shown; the views are then looked up in the new layout.
		dlg = new AlertDialog.Builder(mContext).create();
		dlg.show();
		Window dlgWindow = dlg.getWindow();
		dlgWindow.setContentView(R.layout.s_dialog_removebinding);
		TextView textView_tips = (TextView) dlgWindow.findViewById(R.id.textView_tips);
		Button button_confirm = (Button) dlgWindow.findViewById(R.id.button_confirm);
		Button button_cancel = (Button) dlgWindow.findViewById(R.id.button_cancel);
		// A null prompt leaves the layout's own tip text. Nothing here dismisses the dialog, which
		// is left to the passed listeners.
		if (prompt_content != null) {
			textView_tips.setText(prompt_content);
		}
		button_confirm.setOnClickListener(bt1);
		button_cancel.setOnClickListener(bt2);

	}

}
