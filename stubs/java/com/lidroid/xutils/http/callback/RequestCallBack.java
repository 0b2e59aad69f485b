// Small stand-in for xUtils 2's RequestCallBack, written for this project: the callbacks the app overrides.
// HttpUtils calls all of them on the main looper.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {
    /** Before the request goes out; a hook that subclasses may override. */
    public void onStart() {
    }

    /** Progress of the answer's body in bytes; a hook that subclasses may override. */
    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
