/*
 * Shared base for the app's screens. onCreate makes the status bar translucent, drops the title
 * bar, sets up shared preferences and adds the activity to the application's activities list. It
 * then calls initVariables and then initViews. onResume calls loadData on every return to the
 * screen, and the analytics agent is told of each pause and resume. onDestroy takes the activity
 * back out of the list. The back key clears the Session singleton and closes the screen.
 */
package com.zalrino.sunnytask.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.zalrino.sunnytask.base.MyApplication;
import com.zalrino.sunnytask.callback.MyHandlerCallBack;
import com.zalrino.sunnytask.utils.Session;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;
import com.zalrino.sunnytask.widgets.MyHandler;
import com.umeng.analytics.MobclickAgent;

/**
 * 基类
 */
public abstract class BaseActivity extends FragmentActivity implements
        MyHandlerCallBack {
    private final String TAG = BaseActivity.class.getSimpleName();
    /**
     * Built with this activity, which implements MyHandlerCallBack. The empty handleMessage below
     * is the default that subclasses can override.
     */
    MyHandler myHandler = new MyHandler(this);

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Android only accepts a window feature request before content is set, so subclasses must
        // call setContentView after super.onCreate returns.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        SharedPreferencesUtil.initPreferences(this);
        MyApplication app = (MyApplication) getApplication();
        // Must be paired with the removal in onDestroy, or finished activities stay referenced by
        // the application.
        app.activities.add(this);
        // 初始变量
        initVariables();

        // 初始化控件
        initViews(savedInstanceState);

    }

    @Override
    protected void onPause() {
        super.onPause(); // Always call the superclass method first
        MobclickAgent.onPause(this);

    }

    @Override
    protected void onResume() {
        // 加载数据
        loadData();
        // loadData runs before the superclass resume, so subclass data loading starts ahead of the
        // rest of the resume work.
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        ((MyApplication) getApplication()).activities.remove(this);
        super.onDestroy();
    }

    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        /*
         * 监听返回键
         */
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back on key-down clears the shared session before finishing. Returning true stops
            // the default back handling from also running.
            Session ss = Session.getSession();
            ss.cleanUpSession();
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    protected abstract void initVariables();

    protected abstract void initViews(Bundle savedInstanceState);

    protected abstract void loadData();

    @Override
    public void handleMessage(Message msg) {
    }
}
