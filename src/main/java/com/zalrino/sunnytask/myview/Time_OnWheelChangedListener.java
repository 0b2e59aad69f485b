/*
 * Callback reporting a WheelView's change from an old to a new value.
 */
package com.zalrino.sunnytask.myview;


public interface Time_OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);

}
