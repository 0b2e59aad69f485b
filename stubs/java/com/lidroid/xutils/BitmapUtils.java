// Small stand-in for xUtils 2's BitmapUtils, written for this project: display(view, uri) reads an image
// from an http(s) URL or a file path on a worker thread, decodes it and shows it on the main looper
// (an ImageView's image, any other view's background).
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {
    private static final ExecutorService POOL = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "BitmapUtils");
        t.setDaemon(true);
        return t;
    });
    private final Context context;
    private final BitmapDisplayConfig config = new BitmapDisplayConfig();

    public BitmapUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public <T extends View> void display(T container, String uri) {
        display(container, uri, new Show<T>());
    }

    public <T extends View> void display(T container, String uri, BitmapLoadCallBack<T> callBack) {
        Handler main = new Handler(Looper.getMainLooper());
        POOL.execute(() -> {
            BitmapLoadFrom from = null;
            byte[] data = new byte[0];
            Bitmap bitmap = null;
            try {
                from = uri.startsWith("http://") || uri.startsWith("https://")
                        ? BitmapLoadFrom.NETWORK : BitmapLoadFrom.LOCAL_FILE;
                InputStream in;
                if (from == BitmapLoadFrom.NETWORK) {
                    URLConnection conn = new URL(uri).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    in = conn.getInputStream();
                } else {
                    in = new FileInputStream(uri);
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) != -1; ) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    in.close();
                }
                data = out.toByteArray();
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = config.getBitmapConfig();
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            } catch (Exception e) {
                Log.w("BitmapUtils", "load failed: " + uri, e);
            }
            long size = data.length;
            Bitmap loaded = bitmap;
            BitmapLoadFrom source = from;
            main.post(() -> {
                if (size > 0) {
                    callBack.onLoading(container, uri, config, size, size);
                }
                if (loaded != null) {
                    callBack.onLoadCompleted(container, uri, loaded, config, source);
                } else {
                    callBack.onLoadFailed(container, uri, config.getLoadFailedDrawable());
                }
            });
        });
    }

    /** What display(view, uri) does with the result. */
    private class Show<T extends View> extends BitmapLoadCallBack<T> {
        @Override
        public void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
                                    BitmapLoadFrom from) {
            show(container, new BitmapDrawable(context.getResources(), bitmap));
        }

        @Override
        public void onLoadFailed(T container, String uri, Drawable failedDrawable) {
            show(container, failedDrawable);
        }

        private void show(View view, Drawable drawable) {
            if (view instanceof ImageView) {
                ((ImageView) view).setImageDrawable(drawable);
            } else {
                view.setBackground(drawable);
            }
        }
    }
}
