/*
 * Feedback screen. The send button checks the text, shows a blocking progress dialog and POSTs
 * UserID and Content; the response callbacks close the dialog and then either finish the screen or
 * show an error toast. send writes the dialog field and both callbacks read it.
 */
package com.zalrino.sunnytask.activity;

import android.os.Bundle;
import android.util.Log;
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
 * 建议反馈：把输入的内容和用户id发给服务器
 */
public class S_FeedBackActivity extends BaseActivity {
    private static final String TAG = "FeedBackActivity";
    @ViewInject(R.id.title_tv)
    TextView mTitle;
    @ViewInject(R.id.feedback_et)
    EditText feedbackEt;
    private MyProgressDialog dialog;

    @Override
    protected void initVariables() {
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.s_activity_feedback);
        ViewUtils.inject(this);
        mTitle.setText("建议反馈");
    }

    @Override
    protected void loadData() {
    }

    @OnClick(R.id.btn_send_feedback)
    private void send(View v) {
        // Because of trim, input made only of spaces counts as empty and is never sent.
        String content = feedbackEt.getText().toString().trim();
        if (content.length() == 0) {
            Toast_Util.ToastTisString(getApplicationContext(), "请输入反馈内容");
            return;
        }
        dialog = new MyProgressDialog(this, "发送中...");
        dialog.show();
        // The dialog cannot be cancelled, so the user cannot dismiss it while the request runs;
        // every callback path dismisses it first.
        dialog.setCancelable(false);
        RequestParams params = new RequestParams();
        // The user id comes from stored preferences, not from this screen.
        params.addBodyParameter("UserID", SharedPreferencesUtil.getUserID());
        params.addBodyParameter("Content", content);
        MyHttpUtils.getInstence(this).send(HttpRequest.HttpMethod.POST, "http://api.school.example//api/Account/Feedback",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        dialog.dismiss();
                        try {
                            // Expects a JSON object with a boolean Success and, when that is
                            // false, a Message string that is shown as it is.
                            JSONObject json = new JSONObject(responseInfo.result);
                            if (json.getBoolean("Success")) {
                                Toast_Util.ToastTisString(getApplicationContext(), "反馈成功，感谢您的建议");
                                // Finishing returns to the screen that opened this one.
                                finish();
                            } else {
                                Toast_Util.ToastTisString(getApplicationContext(), json.getString("Message"));
                            }
                        } catch (JSONException e) {
                            Log.e(TAG, "Feedback:" + e);
                            Toast_Util.ToastTisString(getApplicationContext(), "发送失败");
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        dialog.dismiss();
                        // Only this exact message text counts as a timeout; any other failure gets
                        // the generic connection message.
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
        finish();
    }
}
