/*
 * Lists the accounts that share one phone number and sends the chosen one, with the phone, on to
 * the password reset screen as an already-verified request. Back, by button or by hardware key,
 * goes to the login screen instead of the previous one.
 */
package com.zalrino.sunnytask.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrino.sunnytasktea.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 一个手机号绑定了多个账号：选择要找回密码的账号。
 * userName 是逗号分隔的账号名，重置密码时按账号名和手机号找到账号
 */
public class S_ForgetPsdByUserActivity extends BaseActivity {
    @ViewInject(R.id.title_tv)
    TextView mTitle;
    @ViewInject(R.id.user_lv)
    ListView user_lv;
    private String[] userNames;
    private String phone;

    @Override
    protected void initVariables() {
        // A value of "a,b" gives two rows, a and b; initViews builds the list adapter from this
        // array, so it has to be filled first.
        userNames = getIntent().getStringExtra("userName").split(",");
        phone = getIntent().getStringExtra("phone");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.s_activity_forget_by_user);
        ViewUtils.inject(this);
        mTitle.setText("选择账号");
        user_lv.setAdapter(new ArrayAdapter<String>(this, R.layout.s_login_item, R.id.login_item_lv, userNames));
        user_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(S_ForgetPsdByUserActivity.this, S_ForgetPsdForResetPsd.class);
                // The reset screen shows its form only for this tag; without it, that screen
                // redirects to phone verification.
                intent.putExtra("tag", "VerifyTelphone");
                intent.putExtra("userName", userNames[position]);
                intent.putExtra("phone", phone);
                startActivity(intent);
                // Finishing removes this picker, so going back cannot reach it again.
                finish();
            }
        });
    }

    @Override
    protected void loadData() {
    }

    @OnClick(R.id.back_iv)
    private void back(View v) {
        Intent intent = new Intent(getApplicationContext(), S_LoginActivity.class);
        intent.putExtra("outlog", "outlog");
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Routes the hardware Back press through back() and returns true, so the default finish
        // does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            back(null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
