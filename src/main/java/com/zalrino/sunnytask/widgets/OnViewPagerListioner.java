package com.zalrino.sunnytask.widgets;

import com.zalrino.sunnytask.bean.UploadHomeworkBean;

import java.util.List;

/**
 * A question page of TaskDetailActivity's pager.
 */
public interface OnViewPagerListioner {
    /** 切换到本页 */
    void onPageChange();

    /** 本题是否已作答 */
    boolean onResult();

    /** 页面停留或离开 */
    void onState(boolean isStay);

    void onMediaPlayer();

    int onPosition();

    /** 本页要提交的作答 */
    List<UploadHomeworkBean> onSubmmit();

    void onDestrory();
}
