/*
 * Callback whose update() asks the host to react; S_MainActivity switches to its assign tab.
 */
package com.zalrino.sunnytask.activity;

public interface S_MainCallBack {
    /**
     * 监听回调
     */
    void update();
}
