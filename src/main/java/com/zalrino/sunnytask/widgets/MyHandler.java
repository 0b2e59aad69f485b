package com.zalrino.sunnytask.widgets;

import android.os.Handler;
import android.os.Message;

import com.zalrino.sunnytask.callback.MyHandlerCallBack;

/**
 * A main-thread Handler that passes every message to its MyHandlerCallBack.
 */
public class MyHandler extends Handler {
    private final MyHandlerCallBack callBack;

    public MyHandler(MyHandlerCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void handleMessage(Message msg) {
        callBack.handleMessage(msg);
    }
}
