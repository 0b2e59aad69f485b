// Small stand-in for xUtils 2's BitmapLoadFrom, written for this project: where an image was read from. The
// app only names the type in its BitmapLoadCallBack subclass, which no load calls.
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
}
