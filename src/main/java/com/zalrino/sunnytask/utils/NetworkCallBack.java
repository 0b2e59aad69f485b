/*
 * Generic callback pair: typed data on success, message on failure.
 */
package com.zalrino.sunnytask.utils;

public interface NetworkCallBack<T> {
    void onSuccess(T data);
    void onFailure(String msg);
}
