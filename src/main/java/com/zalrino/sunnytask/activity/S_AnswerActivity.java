/*
 * Shows one help-center question and its answer. initViews inflates the layout, has xUtils inject
 * the annotated views, and uses the "item" extra as an index into HelpWord's ask and answer lists.
 * Both the back icon and the back key finish the activity.
 */
package com.zalrino.sunnytask.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrino.sunnytask.utils.HelpWord;
import com.zalrino.sunnytasktea.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class S_AnswerActivity extends BaseActivity {
	private HelpWord hw;
	@ViewInject(R.id.ask_tv)
	TextView ask_tv;
	@ViewInject(R.id.answer_tv)
	TextView answer_tv;
	@ViewInject(R.id.call_we)
	LinearLayout callLL;

	@Override
	protected void initVariables() {
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.s_activity_answer);
		ViewUtils.inject(this);
		hw = HelpWord.getHelpword();
		// The same index reads both lists, so asklist and answerlist must stay parallel; an index
		// past either list's end throws. A missing extra gives 0.
		int item = getIntent().getIntExtra("item", 0);
		ask_tv.setText(hw.asklist.get(item));
		// The leading newline puts a blank line above the answer.
		answer_tv.setText("\n" + hw.answerlist.get(item));
		
		TextView titleTv = (TextView)findViewById(R.id.title_tv);
		titleTv.setText("帮助中心");
	}

	@Override
	protected void loadData() {
	}

	/**
	 * This private method is bound to the back icon by ViewUtils.inject in initViews.
	 */
	@OnClick(R.id.back_iv)
	private void back(View v){
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes on the key-down of back and still passes the event to super.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
