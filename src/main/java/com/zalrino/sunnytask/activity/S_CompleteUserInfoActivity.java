/*
 * Binds a phone number to the signed-in account, either as a completion step after sign-in or as a
 * phone change, chosen by the "tag" intent extra. The user types a number and requests an SMS code
 * through SendVerifyCode, then submits the number and code to VerifyAndBind. If the server answers
 * with a non-empty Data text, a confirm dialog shows it, and confirming sends ConfirmBind. Request
 * callbacks and the countdown thread post numbered messages to one Handler, which switches
 * buttons, saves the phone and navigates. The countdown shares istime and mtime between the
 * background thread and that Handler, and both the text watchers and the Handler set whether the
 * commit button is enabled.
 */
package com.zalrino.sunnytask.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrino.sunnytask.config.Config;
import com.zalrino.sunnytask.myview.MyProgressDialog;
import com.zalrino.sunnytask.utils.MyHttpUtils;
import com.zalrino.sunnytask.utils.NetWorkHelper;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;
import com.zalrino.sunnytask.utils.StringUtils;
import com.zalrino.sunnytask.utils.Toast_Util;
import com.zalrino.sunnytask.utils.Verificat;
import com.zalrino.sunnytasktea.R;
import com.lidroid.xutils.HttpUtils;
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
 * Two tag values change the screen. "CompleteUserInfo" sets its own title and commit text and
 * makes back sign out. "reSetTel" sets other texts and hides the skip button. Any other tag, or
 * none, keeps the layout's own texts, and back just finishes.
 */
public class S_CompleteUserInfoActivity extends BaseActivity {
    @ViewInject(R.id.edt_tel)
    EditText userTel;
    @ViewInject(R.id.btn_set_tel)
    Button commit;
    @ViewInject(R.id.btn_jumpthis)
    Button mBtbJump;
    @ViewInject(R.id.validate_get)
    Button sendVerfi;
    @ViewInject(R.id.edt_validate)
    EditText validateNum;
    @ViewInject(R.id.title_tv)
    TextView tvtitle;

    private MyProgressDialog dialog;
    /**
     * Log tag for this class's Log calls, except the confirm-bind success log, which uses the
     * literal "TAG".
     */
    private final String TAG="ResetTelActivity";
    private Handler handler;
    /**
     * Loop flag for mThread. Case 3 sets it before starting the thread, and the thread or case -1
     * clears it to end the countdown.
     */
    private boolean istime=true;
    /**
     * Set true only when SendVerifyCode answers Success. It is set false on a server refusal, a
     * network failure or a countdown reset.
     */
    private boolean isSend;
    /**
     * Seconds left before another code can be requested. mThread decrements it once per tick, and
     * case -1 puts it back to 60 so the next countdown starts full.
     */
    private int mtime=60;
    /**
     * Mode from the launching intent's "tag" extra. It is null when the extra is absent, which
     * every comparison here guards against.
     */
    private String tag;
    private String relPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initVariables() {
        // initViews and back both branch on tag. The Handler is created here too, so it exists
        // before any request can post to it.
        tag = getIntent().getStringExtra("tag");
        initHandler();
        // Initialised with the application context before the requests below read the user ID and
        // token from it.
        SharedPreferencesUtil.initPreferences(getApplicationContext());
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.s_activity_resettel);
        // Fills the @ViewInject fields and wires the @OnClick methods. This must run before the
        // mode texts and listeners below touch those fields.
        ViewUtils.inject(this);

        if(tag!=null&&tag.equals("CompleteUserInfo")){
            tvtitle.setText("完善信息");
            commit.setText("下一步");
        }else if(tag!=null&&tag.equals("reSetTel")){
            tvtitle.setText("修改手机");
            commit.setText("确定");
            mBtbJump.setVisibility(View.GONE);
        }

        // Both watchers recompute the commit button after every edit. It turns on only while both
        // fields hold at least one character.
        userTel.addTextChangedListener(telTetxTextWatcher);
        validateNum.addTextChangedListener(ValiTetxTextWatcher);
        // Starts disabled because both fields start empty, and the watchers only run once text
        // changes.
        commit.setEnabled(false);
    }

    @Override
    protected void loadData() {
    }

    @OnClick(R.id.rightBack)
    private void back(View v){
        // In completion mode, back signs out through StringUtils.loginout instead of finishing; in
        // any other mode it just finishes.
        if (tag!=null&&tag.equals("CompleteUserInfo")){
            StringUtils.loginout(TAG,true,this,"");
        }else{
            finish();
        }
    }
    @OnClick(R.id.btn_set_tel)
    private void commit(View v){
        // Only the length is checked here: fewer than four characters is refused with a hint.
        // Longer codes, and the phone number itself, are left for the server to judge.
        if (validateNum.getText().toString().length()<4){
            Toast_Util.ToastTisString(getApplicationContext(), "请输入4位验证码");
        }else{
            // The non-cancelable progress dialog stays up until a Handler case or an error branch
            // dismisses it. The Data path dismisses it before opening the confirm dialog.
            Loading("");
            String verifyCode=validateNum.getText().toString();
            HttpUtils httpUtils= MyHttpUtils.getInstence(getApplicationContext());
            RequestParams params=new RequestParams();
            params.addBodyParameter("AppID","YOUR_APP_ID");
            params.addBodyParameter("UserID",SharedPreferencesUtil.getUserID());
            params.addBodyParameter("VerifyCode",verifyCode);
            params.addBodyParameter("Phone",userTel.getText().toString().trim());
            params.addBodyParameter("Token",SharedPreferencesUtil.getToken());
            // Success with empty or null Data posts 5 (bound). Success with other Data shows that
            // text in a confirm dialog. Success false posts 6 with the server's Message.
            httpUtils.send(HttpRequest.HttpMethod.POST, "https://edu-service.example//api/Account/VerifyAndBind", params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    Log.e(TAG, "请求修改手机数据返回:" + responseInfo.result);
                    try {
                        JSONObject json=new JSONObject(responseInfo.result);
                        if(json.getBoolean("Success")){
                            // The "" test runs first, so a missing Data key makes get throw, and
                            // the catch only dismisses the progress dialog. A JSON null Data does
                            // not equal "" but passes isNull, so it also counts as bound.
                            if(json.get("Data").equals("")||json.isNull("Data")){
                                Message msg= Message.obtain();
                                msg.what=5;
                                // Case 5 reads the phone again from the field rather than from
                                // msg.obj.
                                msg.obj=userTel.getText().toString().trim();
                                handler.sendMessage(msg);

                            }else{
                                disMissDialog();
                              MyDialog(json.get("Data").toString());
                            }

                        }else{
                            Message msg= Message.obtain();
                            msg.what=6;
                            msg.obj=json.getString("Message");
                            handler.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        disMissDialog();
                        e.printStackTrace();
                    }

                }

                // Builds the confirm dialog from the s_dialog_removebinding layout. show() runs
                // first because AlertDialog installs its own content when first shown, which would
                // replace a layout set earlier. The three views are then looked up in the dialog's
                // window, not in the activity.
                private void MyDialog(String message) {
                    final AlertDialog dlg = new AlertDialog.Builder(S_CompleteUserInfoActivity.this).create();
                    dlg.show();
                    Window window = dlg.getWindow();
                    // 设置窗口的内容页面,s_dialog_removebinding.xml文件中定义view内容
                    window.setContentView(R.layout.s_dialog_removebinding);
                    TextView textView_tips = (TextView) window.findViewById(R.id.textView_tips);
                    Button button_confirm= (Button) window.findViewById(R.id.button_confirm);
                    Button button_cancel= (Button) window.findViewById(R.id.button_cancel);
                    // With a null message the layout's own tip text is kept.
                    if (message!=null){
                        textView_tips.setText(message);
                    }
                    button_confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The request starts before this dialog closes, and it opens its own
                            // progress dialog.
                            confirmBind();
                            dlg.dismiss();
                        }
                        /**
                         *再次发送绑定手机请求
                         */
                        private void confirmBind() {
                            // ConfirmBind repeats the bind without a verification code, sending
                            // only the app ID, user, phone and token.
                            Loading("");
                            String userID = SharedPreferencesUtil.getUserID();
                            HttpUtils httpUtils = MyHttpUtils.getInstence(getApplicationContext());
                            RequestParams params=new RequestParams();
                            params.addBodyParameter("AppID","YOUR_APP_ID");
                            params.addBodyParameter("UserID",userID);
                            params.addBodyParameter("Phone",userTel.getText().toString().trim());
                            params.addBodyParameter("Token",SharedPreferencesUtil.getToken());
                            httpUtils.send(HttpRequest.HttpMethod.POST, "https://edu-service.example//api/Account/ConfirmBind", params, new RequestCallBack<String>() {
                                @Override
                                public void onSuccess(ResponseInfo<String> responseInfo) {
                                    Log.i("TAG", "onSuccess: "+responseInfo.result.toString());
                                    try {
                                        analysisJson(responseInfo.result);
                                    } catch (JSONException e) {
                                        disMissDialog();
                                        e.printStackTrace();
                                    }
                                }

                                private void analysisJson(String result) throws JSONException {
                                    JSONObject jsonObject = new JSONObject(result);
                                    // Success dismisses here and posts 7 with Data as the payload.
                                    // Failure posts 6 with Message, and case 6 dismisses the
                                    // progress dialog.
                                    if (jsonObject.getBoolean("Success")) {
                                        disMissDialog();
                                        Message msg= Message.obtain();
                                        msg.what=7;
                                        msg.obj=jsonObject.get("Data");
                                        handler.sendMessage(msg);
                                    }else{
                                        Message msg= Message.obtain();
                                        msg.what=6;
                                        msg.obj=jsonObject.get("Message");
                                        handler.sendMessage(msg);
                                    }
                                }

                                @Override
                                public void onFailure(HttpException e, String s) {
                                    disMissDialog();
                                    // The failure text is compared with the timeout exception's
                                    // class name to tell a timeout from other network errors.
                                    if (s.equals("java.net.SocketTimeoutException")) {
                                        Toast_Util.ToastString(getApplicationContext(), "网络连接超时，请重试");
                                    } else {
                                        Toast_Util.ToastString(getApplicationContext(), "连接网络失败");
                                    }
                                }
                            });
                        }
                    });
                    button_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancel only closes the dialog. The bind stays unconfirmed, and the
                            // commit button keeps its state, so the user can submit again.
                            if (dlg != null) {
                                dlg.dismiss();
                            }
                        }
                    });
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // Same timeout test as the confirm request, but using the ToastTisString
                    // helper.
                    disMissDialog();
                    if (s.equals("java.net.SocketTimeoutException")) {
                        Toast_Util.ToastTisString(getApplicationContext(), "网络连接超时");
                    } else {
                        Toast_Util.ToastTisString(getApplicationContext(), "网络连接失败");
                    }
                }
            });
        }

    }
    @OnClick(R.id.validate_get)
    private void getValidateNum(View v){
        String telNum=userTel.getText().toString().trim();
        // Connectivity is checked first, so with no network the number is not validated at all.
        if (!NetWorkHelper.IsHaveInternet(this)) {
            Toast_Util.ToastTisString(this, "网络连接失败，请检查网络设置");
        }else if(validate()){
            sendMessege(telNum);
        }

    }
    @OnClick(R.id.btn_jumpthis)
    private void jumpThis(View v){
        // Skipping goes straight to the main screen without binding, and finish removes this
        // screen from the back stack.
        startActivity(new Intent(this,S_MainActivity.class));
        finish();
    }
    /**
     * Requests an SMS code for telNum with a GET that carries the IDs in the query string. The
     * button label shows progress until the reply either starts the countdown or restores the
     * label.
     */
    private void sendMessege(final String telNum) {
        sendVerfi.setText("发送中...");
        RequestParams params=new RequestParams();
        params.addQueryStringParameter("AppID","YOUR_APP_ID");
        params.addQueryStringParameter("UserID",SharedPreferencesUtil.getUserID());
        params.addQueryStringParameter("Phone",telNum);
        HttpUtils httpUtils= MyHttpUtils.getInstence(getApplicationContext());
        httpUtils.send(HttpRequest.HttpMethod.GET, "http://edu-service.example//api/Account/SendVerifyCode", params, new RequestCallBack<String>() {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e(TAG, "aaaaaaaaaaaaaaaa==" + responseInfo.result);
                String result = responseInfo.result;
                Log.e(TAG, "result==" + result);
                try {
                    analysisJson(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            private void analysisJson(String result) throws JSONException {
                JSONObject jsonObject = new JSONObject(result);
                // On success the countdown starts through message 3, so all button and thread
                // setup stays in the Handler.
                if (jsonObject.getBoolean("Success")) {
                    isSend = true;
                    handler.sendEmptyMessage(3);
                } else {
                    // A refusal restores only the label and shows the server's Message. The button
                    // was never disabled, so the user can retry at once.
                    sendVerfi.setText("获取验证码");
                    isSend = false;
                    Toast_Util.ToastTisString(getApplicationContext(), jsonObject.get("Message").toString());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.e(TAG, "error==" + msg);
                // A network failure restores the label, with only the log recording the error.
                sendVerfi.setText("获取验证码");
                isSend = false;
            }
        });
    }

    /**
     * Returns true only for an 11-character number that passes Verificat.phoneFormat and whose
     * first three characters equal some entry of Config.phone_nunber. Every refusal shows a toast.
     * Empty input, a wrong length or an unknown prefix also moves focus to the field.
     */
    private boolean validate() {
        boolean result=false;
        String suername=userTel.getText().toString().trim();
        if(!suername.equals("")&&suername.length()!=0){//判断用户名是否为空
            if(Verificat.phoneFormat(suername)){
            if(suername.length()!=11){
                focusTel();
                Toast_Util.ToastTisString(getApplicationContext(), "非法手机号码");
            }else{
                // j counts mismatching prefixes, starting at 1, so it equals the array length only
                // at the last entry when no entry matched. With three entries where only the
                // second matches, j rises to 3 only after the third check, and the number passes.
                // An empty array never enters the loop, so any 11-character number passes.
                int j = 1;
                for (int i = 0; i < Config.phone_nunber.length; i++) {
                    if (!Config.phone_nunber[i].equals(suername.substring(0, 3))) {
                        if (j == Config.phone_nunber.length) {
                            focusTel();
                            Toast_Util.ToastTisString(getApplicationContext(), "非法手机号码");
                            return result;

                        }
                        j++;

                    }
                }

                    result=true;
                }
            }else{
                // Input that fails the format check is told apart only by length: over 30
                // characters gets a too-long message, anything else a generic one. Focus is not
                // moved in this branch.
                if(suername.length()>30){
                    Toast_Util.ToastTisString(getApplicationContext(), "输入手机号过长");
                }else{
                    Toast_Util.ToastTisString(getApplicationContext(), "请输入正确的手机号码");
                }

            }

        }else{
            focusTel();
            Toast_Util.ToastTisString(getApplicationContext(), "请输入手机号码");
        }
        return result;
    }
    /**
     * 账号错误 重新获取焦点 点亮输入框
     */
    private void focusTel() {
        // setFocusable comes first because requestFocus does nothing on a view that cannot take
        // focus.
        userTel.setFocusable(true);
        userTel.requestFocus();
    }


    /**
     * Each call creates a new non-cancelable progress dialog and keeps only the latest one in the
     * field. disMissDialog can close only that one.
     */
    private void Loading(String msg){
        Log.e(TAG, "======发送中。。。。============" + msg);
        dialog = new MyProgressDialog(this,msg);
        dialog.show();
        dialog.setCancelable(false);
    }
    private void disMissDialog() {
        // Guards against a dismiss that comes before the first Loading call.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
    /**
     * Latest texts from the two watchers. Each watcher reads both, because one field's change is
     * judged together with the other field's content. Each stays null until its field is first
     * edited.
     */
    private CharSequence telTemString;
    private CharSequence ValidaeTemString;
    TextWatcher telTetxTextWatcher =new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Keeps the field's live text so afterTextChanged below can test it.
            telTemString = s;
        }

        @Override
        public void afterTextChanged(Editable s) {

            // Enables commit only when both fields have been edited and are non-empty. Clearing
            // either field disables it again.
            if(telTemString!=null&&ValidaeTemString!=null&&telTemString.length()>0&&ValidaeTemString.length()>0){
                commit.setBackgroundResource(R.drawable.selector_bg_btn_corner_blue);
                commit.setEnabled(true);
            }else{
                commit.setBackgroundResource(R.drawable.selector_bg_btn_corner_gray);
                commit.setEnabled(false);
            }
        }
    };
    private void initHandler() {

        // The Handler is bound to the looper of the thread that runs initVariables, so messages
        // from mThread and the callbacks are handled on that thread.
        handler=new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Message codes: 3 starts the countdown, 0 shows one tick, -1 ends it, 4 reports a
                // wrong code, 5 and 7 finish a successful bind, and 6 shows a server message.
                switch (msg.what) {
                    case 3:
                        sendVerfi.setText("倒计时开始");
                        sendVerfi.setEnabled(false);
                        sendVerfi.setBackgroundResource(R.drawable.selector_bg_btn_corner_gray);
                        // Set before the thread starts so its loop condition already holds on the
                        // first check.
                        istime=true;
                        mt=new mThread();
                        mt.start();
                        Toast_Util.ToastTisString(getApplicationContext(), "已发送验证码到手机，请查看");
                        // Commit is enabled here whatever the fields hold. The next edit in either
                        // field recomputes it.
                        commit.setBackgroundResource(R.drawable.selector_bg_btn_corner_blue);
                        commit.setEnabled(true);
                        break;
                    case -1:
                        isSend=false;
                        sendVerfi.setEnabled(true);
                        sendVerfi.setBackgroundResource(R.drawable.selector_bg_btn_corner_blue);
                        sendVerfi.setText("获取验证码");
                        commit.setBackgroundResource(R.drawable.selector_bg_btn_corner_gray);
                        commit.setEnabled(false);
                        istime=false;
                        // Resetting mtime lets the next countdown start at 60 again.
                        mtime=60;
                        break;
                    case 0:
                        // The thread posts 0 with mtime at 60, then sleeps and decrements. Labels
                        // therefore run from about 60s down to 1s until mtime reaches 0 and
                        // message -1 restores the button, roughly sixty seconds in all.
                        sendVerfi.setText("重新发送"+mtime+"s");
                        break;
                    case 4:
                        disMissDialog();
                        Toast_Util.ToastTisString(getApplicationContext(), "验证码错误");
                        break;
                    case 5:
                        disMissDialog();
                        Toast_Util.ToastTisString(getApplicationContext(), "绑定手机成功");
                        SharedPreferencesUtil.saveSecurityPhone(userTel.getText().toString().trim());
                        if (!"reSetTel".equals(tag)) {// 修改手机: back to account management, as case 7 does
                            Intent intent2=new Intent(getApplicationContext(),S_MainActivity.class);
                            startActivity(intent2);
                        }
                        finish();
                        break;
                    case 6:
                        disMissDialog();
                        // msg.obj holds the server's Message from either bind request.
                        Toast_Util.ToastTisString(getApplicationContext(), msg.obj.toString());
                        break;
                    case 7:
                        disMissDialog();
                        // Completion mode shows the server's Data text. A tag that is neither mode
                        // only loses the progress dialog and stays on screen.
                        if (tag!=null&&tag.equals("CompleteUserInfo")){
                            Toast_Util.ToastTisString(getApplicationContext(), msg.obj.toString());
                            SharedPreferencesUtil.saveSecurityPhone(userTel.getText().toString().trim());
                            Intent intent = new Intent(S_CompleteUserInfoActivity.this, S_MainActivity.class);
                            startActivity(intent);
                            finish();
                        }else if(tag!=null&&tag.equals("reSetTel")){
                            Toast_Util.ToastTisString(getApplicationContext(), "手机修改成功");
                            SharedPreferencesUtil.saveSecurityPhone(userTel.getText().toString().trim());
                            finish();
                        }

                    // Case 7 has no break and falls into default, which only breaks, so nothing
                    // extra runs.
                    default:
                        break;
                }
                // Returning false lets Handler.handleMessage run after this callback, and for a
                // plain Handler that does nothing more.
                return false;
            }
        });

    }

    private mThread mt;
    /**
     * While istime holds, posts message 0, sleeps one second and decrements mtime. When mtime hits
     * 0 it clears istime and posts -1, which also ends the loop.
     */
    class mThread extends Thread{
        @Override
        public void run() {
            super.run();

            while(istime){
                if(mtime!=0){
                    Message msg=new Message();
                    msg.what=0;
                    handler.sendMessage(msg);

                    try {
                        // An interrupted sleep is ignored, so that tick is shorter, but the count
                        // still drops by one.
                        sleep(1000);
                    } catch (Exception e) {

                    }
                    mtime--;
                }else{
                    Message msg=new Message();
                    msg.what=-1;
                    istime=false;
                    handler.sendMessage(msg);
                }
            }
        }

    }
    /**
     * Mirrors the phone watcher for the code field. Both apply the same rule, so the button state
     * does not depend on which field was edited last.
     */
    TextWatcher ValiTetxTextWatcher =new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            ValidaeTemString=s;
        }


        @Override
        public void afterTextChanged(Editable s) {

            if(telTemString!=null&&ValidaeTemString!=null&&telTemString.length()>0&&ValidaeTemString.length()>0){
                commit.setBackgroundResource(R.drawable.selector_bg_btn_corner_blue);
                commit.setEnabled(true);

            }else{
                commit.setBackgroundResource(R.drawable.selector_bg_btn_corner_gray);
                commit.setEnabled(false);
            }
        }
    };

}
