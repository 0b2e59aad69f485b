package com.zalrino.sunnytask.myview;

/**
 * DelSlideListView 的删除回调：isCandelete 决定第 position 行能否左滑出删除按钮，
 * onDelete 在点了某行的删除按钮后调用（由列表的适配器调用）。
 */
public interface OnDeleteListioner {

	boolean isCandelete(int position);

	void onDelete(int ID);
}
