// Small stand-in for xUtils 2's BitmapUtils, written for this project: display(view, uri) reads an image
// from an http(s) URL or a file path on a worker thread, decodes it and shows it on the main looper
// (an ImageView's image, any other view's background; none when it cannot be read).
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

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {
    private static final ExecutorService POOL = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "BitmapUtils");
        t.setDaemon(true);
        return t;
    });
    private final Context context;

    public BitmapUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public void display(View container, String uri) {
        Handler main = new Handler(Looper.getMainLooper());
        POOL.execute(() -> {
            Bitmap bitmap = null;
            try {
                InputStream in;
                if (uri.startsWith("http://") || uri.startsWith("https://")) {
                    URLConnection conn = new URL(uri).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    in = conn.getInputStream();
                } else {
                    in = new FileInputStream(uri);
                }
                try (InputStream image = in) {
                    bitmap = BitmapFactory.decodeStream(image);
                }
            } catch (Exception e) {
                Log.w("BitmapUtils", "load failed: " + uri, e);
            }
            Drawable drawable = bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
            main.post(() -> {
                if (container instanceof ImageView) {
                    ((ImageView) container).setImageDrawable(drawable);
                } else {
                    container.setBackground(drawable);
                }
            });
        });
    }
}
