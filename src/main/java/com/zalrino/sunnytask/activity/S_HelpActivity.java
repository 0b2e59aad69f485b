/*
 * Help center screen that fills its list once, in initViews, from the asklist of the HelpWord
 * singleton; the title is set after injection because mTitle stays null until ViewUtils.inject
 * runs.
 */
package com.zalrino.sunnytask.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrino.sunnytask.adapter.HelpAdapter;
import com.zalrino.sunnytask.utils.HelpWord;
import com.zalrino.sunnytasktea.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 帮助中心：常见问题列表，点击一行由 HelpAdapter 打开 S_AnswerActivity
 */
public class S_HelpActivity extends BaseActivity {
    @ViewInject(R.id.title_tv)
    TextView mTitle;
    @ViewInject(R.id.help_lv)
    ListView help_lv;

    @Override
    protected void initVariables() {
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.s_activity_help);
        ViewUtils.inject(this);
        mTitle.setText("帮助中心");
        help_lv.setAdapter(new HelpAdapter(this, HelpWord.getHelpword().asklist));
    }

    @Override
    protected void loadData() {
    }

    @OnClick(R.id.back_iv)
    private void back(View v) {
        // Only finishes, which returns to the screen that opened help.
        finish();
    }
}
