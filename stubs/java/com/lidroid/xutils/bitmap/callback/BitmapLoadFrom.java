// Small stand-in for xUtils 2's BitmapLoadFrom, written for this project: where BitmapUtils read an image.
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
    NETWORK, LOCAL_FILE
}
