package com.zalrino.sunnytask.adapter;

import android.widget.BaseAdapter;

/**
 * 题目选项列表（QuesType2/5/10/18/19Adapter）共同的基类；四个 BaseAdapter 方法都由子类实现。
 */
public abstract class LisSpeakingBaseAdapter extends BaseAdapter {
}
