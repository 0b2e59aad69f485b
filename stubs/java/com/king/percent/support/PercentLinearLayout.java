// Small stand-in for com.king.percent.support's PercentLinearLayout, written for this project: a plain LinearLayout
// inflated from layouts (the app only shows, hides, colours and clicks it).
package com.king.percent.support;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class PercentLinearLayout extends LinearLayout {
    public PercentLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
