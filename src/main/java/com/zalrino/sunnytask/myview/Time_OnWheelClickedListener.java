/*
 * Callback reporting a click on a WheelView item by its index.
 */
package com.zalrino.sunnytask.myview;


public interface Time_OnWheelClickedListener {

    void onItemClicked(WheelView wheel, int itemIndex);
}
