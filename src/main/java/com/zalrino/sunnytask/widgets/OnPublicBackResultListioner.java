package com.zalrino.sunnytask.widgets;

import android.view.View;

/**
 * Result view and back action of a question page.
 */
public interface OnPublicBackResultListioner {
    void onResult(View result);

    void onBack();
}
