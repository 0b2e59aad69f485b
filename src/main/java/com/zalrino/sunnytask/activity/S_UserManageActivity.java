/*
 * Account management screen: shows the stored user name and the bound phone and opens the
 * phone-change screen. The name is set once in initViews, while loadData rereads the phone from
 * preferences each time it runs.
 */
package com.zalrino.sunnytask.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalrino.sunnytask.utils.SharedPreferencesUtil;
import com.zalrino.sunnytask.utils.StringUtils;
import com.zalrino.sunnytasktea.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 账号管理：账号和绑定的手机，修改手机走 S_CompleteUserInfoActivity（reSetTel）
 */
public class S_UserManageActivity extends BaseActivity {
    @ViewInject(R.id.title_tv)
    TextView mTitle;
    @ViewInject(R.id.user_name_tv)
    TextView userNameTv;
    @ViewInject(R.id.user_phone_tv)
    TextView userPhoneTv;

    @Override
    protected void initVariables() {
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.s_activity_user_manage);
        ViewUtils.inject(this);
        mTitle.setText("账号管理");
        userNameTv.setText(SharedPreferencesUtil.getUserName());
    }

    /**
     * 每次回到此页面都刷新手机号（修改手机后显示新号码）
     */
    @Override
    protected void loadData() {
        String phone = SharedPreferencesUtil.getUserPhone();
        // When StringUtils.isEmpty reports the stored phone as empty, 未绑定 is shown instead of a
        // number.
        userPhoneTv.setText(StringUtils.isEmpty(phone) ? "未绑定" : phone);
    }

    @OnClick(R.id.btn_change_tel)
    private void changeTel(View v) {
        Intent intent = new Intent(this, S_CompleteUserInfoActivity.class);
        intent.putExtra("tag", "reSetTel");
        // This screen does not finish, so it is still there to return to after the phone change.
        startActivity(intent);
    }

    @OnClick(R.id.back_iv)
    private void back(View v) {
        finish();
    }
}
