/*
 * Callbacks marking when a WheelView's scrolling starts and when it finishes.
 */
package com.zalrino.sunnytask.myview;


public interface Time_OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);


}
