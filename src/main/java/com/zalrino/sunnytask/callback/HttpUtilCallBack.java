package com.zalrino.sunnytask.callback;

/**
 * Response text of MyHttpUtils.sendHttp.
 */
public interface HttpUtilCallBack {
    void onSuccess(String result);
}
