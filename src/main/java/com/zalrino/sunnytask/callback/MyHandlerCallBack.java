package com.zalrino.sunnytask.callback;

import android.os.Message;

/**
 * Receives the messages of a widgets.MyHandler.
 */
public interface MyHandlerCallBack {
    void handleMessage(Message msg);
}
