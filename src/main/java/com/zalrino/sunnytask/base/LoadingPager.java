/*
 * A frame that stacks a progress bar, an error text, an empty text and a lazily built success
 * view, and shows exactly one of them for mCurState. loadData switches to the loading state. It
 * then hands the subclass's initData to the view's message queue and switches to whichever view
 * its result names. Tapping the error text calls loadData again.
 */
package com.zalrino.sunnytask.base;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载页: shows a loading, error, empty or success view for the state of its data.
 * initData runs on the main thread (implementations set up views); the error view reloads on a tap.
 */
public abstract class LoadingPager extends FrameLayout {
    /**
     * The state codes double as LoadedResult's payload, so initData's result maps straight onto
     * mCurState.
     */
    private static final int STATE_LOADING = 1;
    private static final int STATE_ERROR = 2;
    private static final int STATE_EMPTY = 3;
    private static final int STATE_SUCCESS = 4;

    /**
     * Starts as loading, so a new pager shows the progress bar until a loadData pass completes.
     */
    private int mCurState = STATE_LOADING;
    private final View mLoadingView;
    private final View mErrorView;
    private final View mEmptyView;
    /**
     * Created on the first switch to success and then kept; it stays null while the pager has
     * never succeeded.
     */
    private View mSuccessView;

    public LoadingPager(Context context) {
        super(context);
        mLoadingView = new ProgressBar(context);
        addView(mLoadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mErrorView = centeredText(context, "加载失败，点击重试");
        mErrorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        mEmptyView = centeredText(context, "暂无数据");
        // Applies the initial loading state; no success view is built here because the state is
        // not success.
        refreshUI();
    }

    private View centeredText(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        addView(tv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return tv;
    }

    private void refreshUI() {
        mLoadingView.setVisibility(mCurState == STATE_LOADING ? VISIBLE : GONE);
        mErrorView.setVisibility(mCurState == STATE_ERROR ? VISIBLE : GONE);
        mEmptyView.setVisibility(mCurState == STATE_EMPTY ? VISIBLE : GONE);
        // initSuccessView is called at most once: only on entering success while no view exists
        // yet.
        if (mCurState == STATE_SUCCESS && mSuccessView == null) {
            mSuccessView = initSuccessView();
            addView(mSuccessView);
        }
        if (mSuccessView != null) {
            mSuccessView.setVisibility(mCurState == STATE_SUCCESS ? VISIBLE : GONE);
        }
    }

    /** 加载数据: shows the loading view, then the view for initData's result. */
    public void loadData() {
        // Once loaded successfully the pager never reloads; only the loading, error and empty
        // states start a new load.
        if (mCurState == STATE_SUCCESS) {
            return;
        }
        mCurState = STATE_LOADING;
        refreshUI();
        // Deferring to the view's message queue returns control to the caller first; initData
        // still runs on the main thread.
        post(new Runnable() {
            @Override
            public void run() {
                LoadedResult result = initData();
                // A null result counts as an error, e.g. initData returning null shows the
                // tap-to-retry text.
                mCurState = result == null ? STATE_ERROR : result.getState();
                refreshUI();
            }
        });
    }

    protected abstract LoadedResult initData();

    protected abstract View initSuccessView();

    /** 数据加载的结果 */
    public enum LoadedResult {
        /**
         * Each constant carries its pager state code; there is no loading result because initData
         * reports a finished load.
         */
        SUCCESS(STATE_SUCCESS), ERROR(STATE_ERROR), EMPTY(STATE_EMPTY);

        private final int state;

        LoadedResult(int state) {
            this.state = state;
        }

        int getState() {
            return state;
        }
    }
}
