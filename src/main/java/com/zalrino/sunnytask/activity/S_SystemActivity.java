/*
 * System settings screen with a logout button and a back button; StringUtils.loginout does all of
 * the logout work.
 */
package com.zalrino.sunnytask.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalrino.sunnytask.utils.StringUtils;
import com.zalrino.sunnytasktea.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 系统设置：退出登录
 */
public class S_SystemActivity extends BaseActivity {
    private static final String TAG = "SystemActivity";
    @ViewInject(R.id.title_tv)
    TextView mTitle;

    @Override
    protected void initVariables() {
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.s_activity_system);
        ViewUtils.inject(this);
        mTitle.setText("系统设置");
    }

    @Override
    protected void loadData() {
    }

    @OnClick(R.id.btn_loginout)
    private void loginout(View v) {
        // Passes this class's TAG and this Activity along with fixed flag arguments.
        StringUtils.loginout(TAG, true, this, "");
    }

    @OnClick(R.id.back_iv)
    private void back(View v) {
        finish();
    }
}
