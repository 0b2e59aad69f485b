/*
 * First step of real-name login: loads the school list from the server and, when a row is tapped,
 * starts the details screen with that school's province, city, district, name and id. schools and
 * dialog also record load state: schools is set only by a successful response, and dialog is
 * non-null only while a request is pending. Back returns to the login screen and passes on the
 * outlog extra received at start.
 */
package com.zalrino.sunnytask.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrino.sunnytask.myview.MyProgressDialog;
import com.zalrino.sunnytask.utils.MyHttpUtils;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 实名登录第一步：选择学校，再到 S_LoginTruthActivityDetails 输入姓名和密码
 */
public class S_LoginTruthActivity extends BaseActivity {
    private static final String TAG = "LoginTruthActivity";
    @ViewInject(R.id.school_lv)
    ListView school_lv;
    @ViewInject(R.id.title_tv)
    TextView mTitle;
    private String outlog;
    private JSONArray schools;
    private MyProgressDialog dialog;

    @Override
    protected void initVariables() {
        // Kept only to hand back to the login screen in back(); it may be null.
        outlog = getIntent().getStringExtra("outlog");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.s_activity_login_truth);
        ViewUtils.inject(this);
        mTitle.setText("选择学校");
        school_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows appear only after schools is filled, and row order follows array order, so
                // position picks the same school.
                JSONObject school = schools.optJSONObject(position);
                Intent intent = new Intent(S_LoginTruthActivity.this, S_LoginTruthActivityDetails.class);
                intent.putExtra("p", school.optString("Province"));
                intent.putExtra("c", school.optString("City"));
                intent.putExtra("d", school.optString("District"));
                intent.putExtra("s", school.optString("SchoolName"));
                // SchoolID is read as a number and passed as text; optInt gives 0 when the key is
                // missing.
                intent.putExtra("id", String.valueOf(school.optInt("SchoolID")));
                startActivity(intent);
            }
        });
    }

    /**
     * 学校列表只加载一次
     */
    @Override
    protected void loadData() {
        // Returns if the list has already loaded or a request is still pending; after a failure,
        // disMissDialog leaves dialog null and schools stays null, so the next call tries again.
        if (schools != null || dialog != null) {
            return;
        }
        dialog = new MyProgressDialog(this, "加载中...");
        dialog.show();
        dialog.setCancelable(false);
        MyHttpUtils.getInstence(this).send(HttpRequest.HttpMethod.GET, "http://api.school.example//api/Account/GetSchools",
                new RequestParams(), new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        disMissDialog();
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            if (json.getBoolean("Success")) {
                                // Data holds the array as a string, so it is parsed a second time.
                                schools = new JSONArray(json.getString("Data"));
                                ArrayList<String> names = new ArrayList<String>();
                                for (int i = 0; i < schools.length(); i++) {
                                    // getString throws if a school lacks SchoolName, which drops
                                    // into the catch below.
                                    names.add(schools.getJSONObject(i).getString("SchoolName"));
                                }
                                school_lv.setAdapter(new ArrayAdapter<String>(S_LoginTruthActivity.this,
                                        R.layout.s_login_item, R.id.login_item_lv, names));
                            } else {
                                Toast_Util.ToastTisString(getApplicationContext(), json.getString("Message"));
                            }
                        } catch (JSONException e) {
                            Log.e(TAG, "GetSchools:" + e);
                            // Covers a body that is not JSON or that lacks Success, Message, Data
                            // or SchoolName; no adapter is set, so the list stays empty.
                            Toast_Util.ToastTisString(getApplicationContext(), "解析失败，请返回重试");
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        disMissDialog();
                        // Only this exact failure message is treated as a timeout.
                        if (msg.equals("java.net.SocketTimeoutException")) {
                            Toast_Util.ToastTisString(getApplicationContext(), "网络连接超时");
                        } else {
                            Toast_Util.ToastTisString(getApplicationContext(), "网络连接失败");
                        }
                    }
                });
    }

    /**
     * Sets the field to null after dismissing, so loadData's guard can tell that no request is
     * pending.
     */
    private void disMissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @OnClick(R.id.back_iv)
    private void back(View v) {
        Intent intent = new Intent(getApplicationContext(), S_LoginActivity.class);
        // Passes on whatever outlog value this screen was started with, unchanged.
        intent.putExtra("outlog", outlog);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware Back key also goes through back(), so it reopens the login screen too.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            back(null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
