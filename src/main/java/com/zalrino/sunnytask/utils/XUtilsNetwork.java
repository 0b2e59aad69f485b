/*
 * Sends a form-encoded POST: every map entry becomes one body field, then the request goes through
 * the shared MyHttpUtils client. The xUtils callback is adapted to NetworkCallBack, so callers see
 * only the response text or a failure message.
 */
package com.zalrino.sunnytask.utils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalrino.sunnytask.base.MyApplication;

import java.util.Map;

/**
 * 表单POST请求: each map entry is a form field; the answer text goes to the callback.
 */
public class XUtilsNetwork {

    public static void doPostRequest(String url, Map<String, Object> params, final NetworkCallBack<String> callBack) {
        RequestParams requestParams = new RequestParams();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // String.valueOf turns each value into text, so a null value is sent as the text
            // "null".
            requestParams.addBodyParameter(entry.getKey(), String.valueOf(entry.getValue()));
        }
        // The client is obtained with the application context from MyApplication rather than any
        // caller's context.
        MyHttpUtils.getInstence(MyApplication.getContext()).send(HttpRequest.HttpMethod.POST, url, requestParams,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        callBack.onSuccess(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Only the message string reaches the caller; the HttpException itself is
                        // not passed on.
                        callBack.onFailure(msg);
                    }
                });
    }
}
