/*
 * Signs a student in by school, real name and password. onResume takes the chosen school's name
 * and ID from the launching intent. The login button checks network and input, and login then
 * posts the form asynchronously. getresLogin checks the response's Success flag, then getLoginGson
 * parses its Data object into userInfo and saves it to preferences. Results reach the UI as
 * Handler messages (-1 error, 1 success, 3 network failure), and the progress dialog is one shared
 * field that Loading creates and disMissDialog clears.
 */
package com.zalrino.sunnytask.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zalrino.sunnytask.info.UserBean;
import com.zalrino.sunnytask.myview.MyProgressDialog;
import com.zalrino.sunnytask.utils.MyHttpUtils;
import com.zalrino.sunnytask.utils.NetWorkHelper;
import com.zalrino.sunnytask.utils.QuestionUtil;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;
import com.zalrino.sunnytask.utils.Toast_Util;
import com.zalrino.sunnytasktea.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class S_LoginTruthActivityDetails extends BaseActivity {

    private static final String TAG = "LoginTruthActivityDetails";
    private LinearLayout back_iv;
    private Button btn_login;
    private EditText login_account_et;
    private EditText password_et;
    private String province;
    private String city;
    private String distract;
    private String school;
    /**
     * Filled by getLoginGson from the response's Data object before message 1 is posted; the
     * handler's success branch reads it through userPerfert.
     */
    private UserBean userInfo;
    private TextView school_tv;
    /**
     * Taken from the "id" extra in onResume and posted as SchoolID; it stays null if the activity
     * was started without extras.
     */
    private String schoolID;
    private MyProgressDialog dialog;
    private TextView mTitle;
    /**
     * Handler created with the activity, so the parsing code hands results here to close the
     * dialog, show toasts and start activities. For what -1 the error text travels in the message
     * data under "error"; 1 and 2 mean success; 3 only closes the dialog.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Error path: the dialog is closed first, then the server or fallback text is
                // passed through QuestionUtil.textHandle and shown centred, and an analytics event
                // is recorded.
                case -1:
                    disMissDialog();
                    String error = msg.getData().getString("error");
                    Toast toast = Toast.makeText(getApplicationContext(), QuestionUtil.textHandle(getApplicationContext(), error), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    //友盟统计
                    MobclickAgent.onEvent(getApplicationContext(), "student_truename_login");
                    break;
                case 1:
                    // Records the login kind, then routes by userPerfert: a user with a security
                    // phone goes to S_MainActivity, otherwise to S_CompleteUserInfoActivity with
                    // tag "CompleteUserInfo". finish() removes this screen so back does not return
                    // to the form.
                    SharedPreferencesUtil.saveLoginType("trueNameLogin");
                    Log.e("登录成功", "登录成功=");
                    if (userPerfert()) {
                        startActivity(new Intent(S_LoginTruthActivityDetails.this, S_MainActivity.class));
                    } else {
                        Intent intent = new Intent(S_LoginTruthActivityDetails.this, S_CompleteUserInfoActivity.class);
                        intent.putExtra("tag", "CompleteUserInfo");
                        startActivity(intent);
                    }
                    disMissDialog();
                    finish();
                    break;
                case 2:
                    // Same routing as case 1, but here the dialog is dismissed only on the
                    // main-screen branch, and an analytics event is recorded after finishing.
                    SharedPreferencesUtil.saveLoginType("trueNameLogin");
                    if (userPerfert()) {
                        Intent intent = new Intent(getApplicationContext(), S_MainActivity.class);
                        startActivity(intent);
                        disMissDialog();
                    } else {
                        Intent intent = new Intent(S_LoginTruthActivityDetails.this, S_CompleteUserInfoActivity.class);
                        intent.putExtra("tag", "CompleteUserInfo");
                        startActivity(intent);
                    }
                    finish();
                    //友盟统计
                    MobclickAgent.onEvent(getApplicationContext(), "student_truename_login");
                    break;
                // Posted from the request's onFailure, which shows its own toast, so this case
                // only closes the dialog.
                case 3:
                    disMissDialog();
                    break;
            }
        }

        // The profile counts as complete only when the security phone is non-null and non-empty;
        // for example "" sends the user to complete their info.
        private boolean userPerfert() {
            return userInfo.getSecurityPhone() != null && !userInfo.getSecurityPhone().equals("");
        }
    };
    /**
     * Caches the password text in psdEditTemString on each change, then recolours the login
     * button: blue once both fields hold at least one character, gray otherwise.
     */
    TextWatcher psdTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
            psdEditTemString = s;
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (psdEditTemString != null && nameEditTemString != null
                    && psdEditTemString.length() > 0 && nameEditTemString.length() > 0) {
                btn_login.setBackgroundResource(R.drawable.btn_blue);
            } else {
                btn_login.setBackgroundResource(R.drawable.btn_gray);
            }
        }
    };
    /**
     * Latest password text, shared with userTextWatcher so that either watcher can judge both
     * fields; it is null until the password field first changes.
     */
    private CharSequence psdEditTemString;
    /**
     * Mirror of psdTextWatcher for the account field, applying the same both-fields-filled rule
     * with the corner selector drawables.
     */
    TextWatcher userTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
            nameEditTemString = s;
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (psdEditTemString != null && nameEditTemString != null
                    && psdEditTemString.length() > 0 && nameEditTemString.length() > 0) {
                btn_login.setBackgroundResource(R.drawable.selector_bg_btn_corner_blue);
            } else {
                btn_login.setBackgroundResource(R.drawable.selector_bg_btn_corner_gray);
            }
        }
    };
    /**
     * Latest account text; while it is null the button stays gray whatever the password holds.
     */
    private CharSequence nameEditTemString;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen first opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_login_truth_details);
        mTitle= (TextView) findViewById(R.id.title_tv);
        mTitle.setText(getResources().getString(R.string.loging_truth_title));
        back_iv = (LinearLayout) findViewById(R.id.back_iv);
        login_account_et = (EditText) findViewById(R.id.et_account);
        password_et = (EditText) findViewById(R.id.et_password);
        password_et.addTextChangedListener(psdTextWatcher);
        login_account_et.addTextChangedListener(userTextWatcher);
        school_tv = (TextView) findViewById(R.id.login_d_school_tv);
        btn_login = (Button) findViewById(R.id.btn_login);
        //忘记密码
        findViewById(R.id.forget_psd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(S_LoginTruthActivityDetails.this, S_ForgetPsdForResetPsd.class);
                startActivity(intent);
            }
        });
        //登录
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked before validate(), and login runs only when both pass,
                // so empty or short input never shows the dialog or sends a request.
                Log.i("MainActivity", "try to login");
                if (NetWorkHelper.IsHaveInternet(getApplicationContext())) {
                    if (validate()) {
                        login(login_account_et.getText().toString(), password_et.getText().toString());
                    }
                } else {
                    Toast_Util.ToastString(getApplicationContext(), R.string.no_network);
                }
            }
        });
        //返回
        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Extras are read on each resume. p, c, d and s are stored but only s is shown, and only
        // when it is non-empty; id becomes the SchoolID that login posts.
        if (getIntent().getExtras() != null) {
            province = getIntent().getExtras().getString("p");
            city = getIntent().getExtras().getString("c");
            distract = getIntent().getExtras().getString("d");
            school = getIntent().getExtras().getString("s");
            if (school != null && !school.equals("")) {
                school_tv.setText(school);
            }
            schoolID = getIntent().getExtras().getString("id");
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initVariables() {
    }

    /**
     * 登录
     *
     * @param userName
     * @param userPsd
     */
    private void login(final String userName, final String userPsd) {
        // Shows the blocking dialog, posts AppID, SchoolID, TrueName and Password as form fields,
        // and hands the raw response text to getLoginGson. The name and password sent are read
        // from the fields again here, while userPsd is passed on so the typed password is saved
        // with the user data.
        Log.i("MainActivity", "login in start!");
        String name = login_account_et.getText().toString();
        String password = password_et.getText().toString();
        Log.i("MainActivity", "获取了账号密码");
        Loading();
        RequestParams params = new RequestParams();
        params.addBodyParameter("AppID", "YOUR_APP_ID");
        params.addBodyParameter("SchoolID", schoolID);
        params.addBodyParameter("TrueName", name);
        params.addBodyParameter("Password", password);
        Log.i("MainActivity", "获取请求体");
        HttpUtils httpUtils = MyHttpUtils.getInstence(getApplicationContext());
        Log.i("MainActivity", "获取HttpUtils对象");
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://service.example//api/Account/LoginByTrueName",
                params, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Also runs when the server reports a failed login; the Success check
                        // inside getLoginGson decides.
                        getLoginGson(responseInfo.result, userPsd);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A message equal to java.net.SocketTimeoutException is reported as a
                        // timeout; any other failure gets the name-or-password text.
                        Log.e(TAG, "onFailure:失败");
                        mHandler.sendEmptyMessage(3);
                        if (msg.equals("java.net.SocketTimeoutException")) {
                            Toast_Util.ToastTisString(getApplicationContext(), "网络连接超时");
                        } else {
                            Toast_Util.ToastTisString(getApplicationContext(), "姓名或密码错误");
                        }
                    }
                });
    }

    /**
     * Acts only when getresLogin returns true, since a false result has already posted its own
     * error. It parses Data into userInfo and posts message 1. When a user ID is present it saves
     * the user fields, with psd as the password, plus the subject, book, edition and
     * subject-and-class lists as JSON.
     */
    public void getLoginGson(String result, String psd) {
        if (getresLogin(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                Gson gson = new Gson();
                userInfo = gson.fromJson(jsonObject.getString("Data"), UserBean.class);
                Message msg = new Message();
                msg.what = 1;
                mHandler.sendMessage(msg);
                Log.e(TAG, "getUserRoles==" + userInfo.getUserRoles());
                if (userInfo.getUserID() != null) {
                    SharedPreferencesUtil.saveUserDataToPreferences(userInfo.getTelPhone(), userInfo.getUserID(),
                            userInfo.getUserName(), psd, userInfo.getUserRoles(), userInfo.getTrueName(),
                            userInfo.getAvatarUrl(), userInfo.getSchoolID(), userInfo.getStage(), userInfo.getEditionID(),
                            userInfo.getAward(), userInfo.getSecurityPhone(), userInfo.getSource(), userInfo.getLastLoginDate(), userInfo.getToken());
                    // The subject list is written only when non-empty, so an empty list leaves any
                    // earlier saved one in place; the other three lists are always written.
                    if (userInfo.getSubjectList() != null && userInfo.getSubjectList().size() > 0) {
                        SharedPreferencesUtil.saveSubjectList(gson.toJson(userInfo.getSubjectList()));
                    }
                    SharedPreferencesUtil.saveBookList(gson.toJson(userInfo.getBookList()));
                    SharedPreferencesUtil.saveEditions(gson.toJson(userInfo.getEditions()));
                    SharedPreferencesUtil.saveSubjectAndClass(gson.toJson(userInfo.getSubjectAndClass()));
                }
            } catch (Exception e) {
                // Any failure in this block, such as a missing Data key, is shown as a generic
                // login-failed message through the handler.
                Log.e(TAG, "ssssssssssssssssssss=" + e);
                Message msg = new Message();
                msg.what = -1;
                msg.getData().putString("error", "登录失败");
                mHandler.sendMessage(msg);
            }
        }
    }

    //返回数据正确性的判断
    private boolean getresLogin(String result) {
        // Returns the response's Success boolean. When it is false, the server's Message text is
        // posted as message -1. If the text is not JSON or lacks Success, the dialog is closed, a
        // generic failure is posted and false is returned. Example:
        // {"Success":false,"Message":"x"} returns false and shows x.
        boolean flag = false;
        try {
            JSONObject jsonObject = new JSONObject(result);
            flag = jsonObject.getBoolean("Success");
            if (!flag) {
                Message msg = new Message();
                msg.what = -1;
                msg.getData().putString("error", jsonObject.getString("Message").toString());
                mHandler.sendMessage(msg);
            }

        } catch (Exception e) {
            disMissDialog();
            Message msg = new Message();
            msg.what = -1;
            msg.getData().putString("error", "登录失败");
            mHandler.sendMessage(msg);
        }
        return flag;
    }

    //判断账号密码不为空
    private Boolean validate() {
        // Checks the account, then whether a password is present, then the password length, and
        // stops at the first problem: it focuses that field, shows its hint toast and returns
        // false. Example: account "Li" with password "12345" fails the length rule because 5 < 6.
        String login_account = login_account_et.getText().toString();
        String password = password_et.getText().toString();
        Boolean bol = true;
        if (login_account.equals("") || login_account.length() == 0) {
            login_account_et.setFocusable(true);
            login_account_et.requestFocus();
            Toast_Util.ToastString(getApplicationContext(), R.string.login_truth_input_username);
            bol = false;
        } else if (password.equals("") || password.length() == 0) {
            password_et.setFocusable(true);
            password_et.requestFocus();
            Toast_Util.ToastString(getApplicationContext(), R.string.input_password);
            bol = false;
        } else if (password.length() < 6) {
            password_et.setFocusable(true);
            password_et.requestFocus();
            Toast_Util.ToastString(getApplicationContext(), R.string.password_length);
            bol = false;
        } else {
            bol = true;
        }
        return bol;
    }

    /**
     * Creates and shows a dialog only when none exists, so repeated taps do not stack dialogs. It
     * cannot be cancelled by the user, so the handler or the failure path must close it.
     */
    private void Loading() {
        if (dialog == null) {
            dialog = new MyProgressDialog(S_LoginTruthActivityDetails.this, "登录中...");
            dialog.show();
            dialog.setCancelable(false);
        }
    }

    /**
     * The field is cleared only when the dialog was showing, which lets Loading build a fresh one
     * for the next attempt.
     */
    private void disMissDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        }

    }

}
