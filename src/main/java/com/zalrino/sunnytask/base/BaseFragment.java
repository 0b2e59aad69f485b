/*
 * Keeps one LoadingPager for the fragment's lifetime and returns it from every onCreateView, so a
 * recreated view reuses the earlier pager and its contents; each call also starts
 * LoadingPager.loadData.
 */
package com.zalrino.sunnytask.base;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalrino.sunnytask.callback.MyHandlerCallBack;
import com.zalrino.sunnytask.widgets.MyHandler;

/**
 * Fragment基类: its view is a LoadingPager filled by initData/initSuccessView, and myHandler
 * passes messages to handleMessage.
 */
public abstract class BaseFragment extends Fragment implements MyHandlerCallBack {
    public MyHandler myHandler = new MyHandler(this);
    private LoadingPager mLoadingPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the pager is reused it is first detached from its old container, since Android
        // throws if a view that already has a parent is added to another one.
        if (mLoadingPager == null) {
            mLoadingPager = new LoadingPager(getActivity()) {
                @Override
                protected LoadedResult initData() {
                    // The subclass hooks are reached through BaseFragment.this because the
                    // anonymous pager declares methods with the same names.
                    return BaseFragment.this.initData();
                }

                @Override
                protected View initSuccessView() {
                    return BaseFragment.this.initSuccessView();
                }
            };
        } else if (mLoadingPager.getParent() != null) {
            ((ViewGroup) mLoadingPager.getParent()).removeView(mLoadingPager);
        }
        mLoadingPager.loadData();
        return mLoadingPager;
    }

    /** 加载数据 (main thread) */
    protected abstract LoadingPager.LoadedResult initData();

    /** 数据加载成功后显示的View */
    protected abstract View initSuccessView();

    /** Messages of myHandler; subclasses handle their codes. */
    @Override
    public void handleMessage(Message msg) {
    }
}
