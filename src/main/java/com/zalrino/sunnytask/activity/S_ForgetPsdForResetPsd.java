/*
 * Reset-password screen. initViews checks the tag extra and, unless it is VerifyTelphone, forwards
 * to phone verification and stops; otherwise commit checks the two password fields and resetPsd
 * POSTs the account details with the new password. On success the new credentials are stored
 * locally and the user goes to the login screen, which the back button and the hardware Back key
 * also open.
 */
package com.zalrino.sunnytask.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrino.sunnytask.myview.MyProgressDialog;
import com.zalrino.sunnytask.utils.MyHttpUtils;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;
import com.zalrino.sunnytask.utils.Toast_Util;
import com.zalrino.sunnytasktea.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重置密码：手机验证过后（tag=VerifyTelphone）为该账号设置新密码；
 * 没有验证过（实名登录的忘记密码）先去验证手机
 */
public class S_ForgetPsdForResetPsd extends BaseActivity {
    private static final String TAG = "ForgetPsdForResetPsd";
    @ViewInject(R.id.title_tv)
    TextView mTitle;
    @ViewInject(R.id.reset_user_tv)
    TextView userTv;
    @ViewInject(R.id.et_new_psd)
    EditText psdEt;
    @ViewInject(R.id.et_new_psd_again)
    EditText psdAgainEt;
    private String tag;
    private String userName;
    private String userId;
    private String phone;
    private MyProgressDialog dialog;

    @Override
    protected void initVariables() {
        // All four values come from the caller; the account picker sets tag, userName and phone
        // but not userId, so userId is null on that path.
        tag = getIntent().getStringExtra("tag");
        userName = getIntent().getStringExtra("userName");
        userId = getIntent().getStringExtra("userId");
        phone = getIntent().getStringExtra("phone");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // This check comes before setContentView, and the return skips view injection, so nothing
        // below runs when redirecting; a missing tag redirects too.
        if (tag == null || !tag.equals("VerifyTelphone")) {
            startActivity(new Intent(this, S_PwdForgetVerifyTelActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.s_activity_reset_psd);
        ViewUtils.inject(this);
        mTitle.setText("重置密码");
        userTv.setText("账号：" + userName);
    }

    @Override
    protected void loadData() {
    }

    @OnClick(R.id.btn_reset_psd)
    private void commit(View v) {
        // The text is not trimmed, so spaces count toward the length and must match in both
        // fields.
        String psd = psdEt.getText().toString();
        String psdAgain = psdAgainEt.getText().toString();
        // The checks run in order and stop at the first failure; for example "12345" reports the
        // six-character minimum before the two fields are compared.
        if (psd.length() == 0) {
            Toast_Util.ToastTisString(getApplicationContext(), "请输入新密码");
        } else if (psd.length() < 6) {
            Toast_Util.ToastTisString(getApplicationContext(), "密码不能少于6位");
        } else if (!psd.equals(psdAgain)) {
            Toast_Util.ToastTisString(getApplicationContext(), "两次输入的密码不一致");
        } else {
            resetPsd(psd);
        }
    }

    /**
     * psd is final because the success callback stores it after the request returns.
     */
    private void resetPsd(final String psd) {
        dialog = new MyProgressDialog(this, "提交中...");
        dialog.show();
        dialog.setCancelable(false);
        RequestParams params = new RequestParams();
        // A fixed application id is sent with every reset request.
        params.addBodyParameter("AppID", "YOUR_APP_ID");
        params.addBodyParameter("UserID", userId);
        params.addBodyParameter("UserName", userName);
        params.addBodyParameter("Phone", phone);
        params.addBodyParameter("Password", psd);
        MyHttpUtils.getInstence(this).send(HttpRequest.HttpMethod.POST, "http://api.school.example//api/Account/ResetPassword",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        dialog.dismiss();
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            if (json.getBoolean("Success")) {
                                Toast_Util.ToastTisString(getApplicationContext(), "密码重置成功，请重新登录");
                                // 登录页面填入新密码
                                SharedPreferencesUtil.putUserInfo(userName, psd);
                                // back() opens the login screen with outlog set and closes this
                                // one.
                                back(null);
                            } else {
                                Toast_Util.ToastTisString(getApplicationContext(), json.getString("Message"));
                            }
                        } catch (JSONException e) {
                            // A body that is not JSON, or that lacks Success or Message, ends here
                            // with a generic reset-failure toast after the dialog has closed.
                            Log.e(TAG, "ResetPassword:" + e);
                            Toast_Util.ToastTisString(getApplicationContext(), "密码重置失败");
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        dialog.dismiss();
                        // A timeout is recognised only by this exact message text; everything else
                        // is a generic connection error.
                        if (msg.equals("java.net.SocketTimeoutException")) {
                            Toast_Util.ToastTisString(getApplicationContext(), "网络连接超时");
                        } else {
                            Toast_Util.ToastTisString(getApplicationContext(), "网络连接失败");
                        }
                    }
                });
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
        // Hardware Back behaves like the back button and leads to the login screen rather than the
        // account picker.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            back(null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
