package com.zalrino.sunnytask.callback;

import com.lidroid.xutils.exception.HttpException;

/**
 * Outcome of MyHttpUtils.send; tag tells the requests apart (callers pass the URL).
 */
public interface MyRequestCallBack {
    void onSuccess(String result, String tag);

    void onFail(HttpException e, String msg, String tag);
}
