/*
 * Data contract giving item count, item text, per-position ids and maximum length.
 */
package com.zalrino.sunnytask.myview;


public interface WheelAdapter {

    String getCurrentId(int position);
    int getItemsCount();

    String getItem(int index);
    int getMaximumLength();
}
