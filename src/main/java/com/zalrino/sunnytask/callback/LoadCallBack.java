package com.zalrino.sunnytask.callback;

/**
 * Progress and outcome of a download; WhatType tells the caller which load it was.
 */
public interface LoadCallBack<T> {
    void onSuccess(int WhatType);

    void onLoading(long count, long current, boolean isUploading, int WhatType);

    void onFailure(int WhatType);
}
