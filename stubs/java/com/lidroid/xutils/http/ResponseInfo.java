// Small stand-in for xUtils 2's ResponseInfo, written for this project: only the result the app reads.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
    /** The body text for send(...), the written file for download(...). */
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
