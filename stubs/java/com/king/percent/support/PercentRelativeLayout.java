// Small stand-in for com.king.percent.support's PercentRelativeLayout, written for this project: a plain RelativeLayout
// inflated from layouts (the app only shows, hides, colours and clicks it).
package com.king.percent.support;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PercentRelativeLayout extends RelativeLayout {
    public PercentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
