package com.zalrino.sunnytask.myview;

/**
 * DelSlideListView 上一次轻点（按下后没有移动就抬起）的回调。
 */
public interface ListViewonSingleTapUpListenner {

	void onSingleTapUp();
}
