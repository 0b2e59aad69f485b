/*
 * Binds a flat list of question beans to rows and turns taps into selection messages for the
 * caller's handler. Tapping a row flips the bean's select flag and posts code 17895719 to
 * adperHandler, whose callback is this adapter. handleMessage then forwards the bean to myHandler
 * as 17895718 when it is now selected, or as 17895720 when it is not. For questions whose model is
 * in QuestionTypes.readNumQustions, the count label and arrow open a count dialog, but only while
 * the bean is selected. A Values.ARRANGE_QUESTION_COUNT message stores arg2 as the count, marks
 * the bean selected and forwards it as 17895718; the beans are shared with the caller and changed
 * in place.
 */
package com.zalrino.sunnytask.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrino.sunnytask.callback.MyHandlerCallBack;
import com.zalrino.sunnytask.info.QuestionTypes;
import com.zalrino.sunnytask.info.UnitBean;
import com.zalrino.sunnytask.myview.CustomDialog;
import com.zalrino.sunnytask.utils.Values;
import com.zalrino.sunnytask.widgets.MyHandler;
import com.zalrino.sunnytasktea.R;

import java.util.ArrayList;

public class AssigQueAdapter extends BaseAdapter implements MyHandlerCallBack {

	public Context context;
	/**
	 * Handler whose callback is this adapter, so messages posted from row clicks, and the handler
	 * given to the count dialog, lead back to handleMessage below.
	 */
	MyHandler adperHandler = new MyHandler(this);
	LayoutInflater mLayoutInlater;
	ArrayList<UnitBean.QuestionBean> questionList;
	/**
	 * Holder of the row most recently bound; getView reassigns it on every call, so it only
	 * describes the row of the current getView call.
	 */
	private QuestionHolder quesHolder;
	MyHandler myHandler;

	public AssigQueAdapter(Context context, ArrayList<UnitBean.QuestionBean> questionBean, MyHandler myHandler) {
		super();
		this.context = context;
		this.questionList = questionBean;
		mLayoutInlater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.myHandler = myHandler;
	}

	@Override
	public int getCount() {
		// A null list shows as zero rows, so getItem is never asked for a position while the list
		// is null.
		return questionList == null ? 0 : questionList.size();
	}

	@Override
	public Object getItem(int position) {
		return questionList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mLayoutInlater.inflate(R.layout.item_assig_question, parent, false);
			quesHolder = new QuestionHolder();
			quesHolder.iv_select_tag = (ImageView) convertView.findViewById(R.id.iv_selecttag);
			quesHolder.iv_into = (ImageView) convertView.findViewById(R.id.iv_into);
			quesHolder.tv_question_name = (TextView) convertView.findViewById(R.id.tv_que_name);
			quesHolder.tv_quetion_num = (TextView) convertView.findViewById(R.id.tv_num_read);
			convertView.setTag(quesHolder);
		} else {
			quesHolder = (QuestionHolder) convertView.getTag();
		}
		final UnitBean.QuestionBean questionBean = questionList.get(position);
		quesHolder.tv_question_name.setText(questionBean.getQuestionTitle());
		if (QuestionTypes.readNumQustions.contains(questionBean.getQuestionModel())) {
			quesHolder.tv_quetion_num.setVisibility(View.VISIBLE);
			quesHolder.iv_into.setVisibility(View.VISIBLE);
			// A count of 0 is raised to 1 and written back into the bean, so the label and any
			// later forwarded bean carry at least one; a fresh bean with 0 renders and reports 1.
			if (questionBean.getQuesTimes() == 0) {
				questionBean.setQuesTimes(1);
			}

			View.OnClickListener SelectNumClik = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The dialog opens only for a selected question; on an unselected row this
					// click does nothing.
					if (questionBean.isSelect()) {
						CustomDialog.createArrangeCountDialog(context, adperHandler, position, questionBean);
					}
				}
			};
			quesHolder.tv_quetion_num.setOnClickListener(SelectNumClik);
			quesHolder.iv_into.setOnClickListener(SelectNumClik);
			quesHolder.tv_quetion_num.setText("跟读" + questionBean.getQuesTimes() + "次");
		} else {
			quesHolder.tv_quetion_num.setVisibility(View.GONE);
			quesHolder.iv_into.setVisibility(View.GONE);
		}

		// Icons and colors are set in both branches because a recycled row keeps the look of
		// whatever bean it showed before.
		if (questionBean.isSelect()) {
			quesHolder.iv_select_tag.setImageResource(R.drawable.selected_question);
			quesHolder.tv_question_name.setTextColor(Color.parseColor("#4BD2F3"));
			quesHolder.tv_quetion_num.setTextColor(Color.parseColor("#4BD2F3"));
			quesHolder.iv_into.setImageResource(R.drawable.push_blue);
		} else {
			quesHolder.iv_select_tag.setImageResource(R.drawable.unselected_question);
			quesHolder.tv_question_name.setTextColor(Color.parseColor("#818181"));
			quesHolder.tv_quetion_num.setTextColor(Color.parseColor("#818181"));
			quesHolder.iv_into.setImageResource(R.drawable.push_black);
		}
		// The listener is replaced on each bind so it captures the bean at this position rather
		// than the bean the recycled row showed earlier.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.e("TAG", "点击了");
				Message msg = Message.obtain();
				// The flag is flipped before the message is sent, so handleMessage reads the new
				// state when it picks the forwarded code.
				if (questionBean.isSelect()) {
					questionBean.setSelect(false);
				} else {
					questionBean.setSelect(true);
				}
				msg.obj = questionBean;
				msg.what = 17895719;
				adperHandler.sendMessage(msg);
			}
		});
		return convertView;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 17895719:
			UnitBean.QuestionBean questionInfo = (UnitBean.QuestionBean) msg.obj;
			Message message = new Message();
			// The flag was already flipped by the row click, so a bean that is now selected goes
			// out as 17895718 and a deselected one as 17895720.
			if (questionInfo.isSelect()) {
				message.what = 17895718;
			} else {
				message.what = 17895720;
			}
			message.obj = questionInfo;
			myHandler.sendMessage(message);
			break;
		case 17895720:
			// Forces the bean unselected, passes it on under the same code, and redraws the rows
			// so the unselected look appears.
			UnitBean.QuestionBean questionInfo3 = (UnitBean.QuestionBean) msg.obj;
			questionInfo3.setSelect(false);
			Message message3 = new Message();
			message3.what = 17895720;
			message3.obj = questionInfo3;
			myHandler.sendMessage(message3);
			notifyDataSetChanged();
			break;
		case Values.ARRANGE_QUESTION_COUNT:
			// arg2 carries the chosen count; setting select to true keeps the bean selected, and
			// it is forwarded under the same code a newly selected bean uses.
			UnitBean.QuestionBean questionInfo2 = (UnitBean.QuestionBean) msg.obj;
			questionInfo2.setQuesTimes(msg.arg2);
			questionInfo2.setSelect(true);
			Message msg2 = new Message();
			msg2.what = 17895718;
			msg2.obj = questionInfo2;
			myHandler.sendMessage(msg2);
			break;
		default:
			break;
		}
	}

	static class QuestionHolder {
		ImageView iv_select_tag, iv_into;
		TextView tv_question_name, tv_quetion_num;

	}
}
