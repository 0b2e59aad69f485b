// Small stand-in for xUtils 2's BitmapLoadCallBack, written for this project: the outcomes of an image load.
// The app subclasses it (ImageUtil.CustomBitmapLoadCallBack) but hands the subclass to no load.
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

public abstract class BitmapLoadCallBack<T extends View> {

    /** The bytes read so far, before decoding; a hook that subclasses may override. */
    public void onLoading(T container, String uri, BitmapDisplayConfig config, long total, long current) {
    }

    public abstract void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
                                         BitmapLoadFrom from);

    public abstract void onLoadFailed(T container, String uri, Drawable failedDrawable);
}
