/*
 * Gives two image helpers: rounding a bitmap's corners by masking it onto a transparent canvas,
 * and shrinking an image file by a power-of-two factor before saving it as JPEG.
 */
package com.zalrino.sunnytask.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理
 */
public class BitmapUtil {
    /** 上传图片的最大边长 */
    private static final int MAX_SIDE = 1024;

    /** 圆角图片 */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
        // ARGB_8888 keeps an alpha channel, so the pixels outside the rounded corners stay
        // transparent.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        paint.setAntiAlias(true);
        canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
        // SRC_IN keeps source pixels only where the rounded rectangle was already drawn, so the
        // mask must be drawn before the bitmap.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * 压缩图片: writes srcPath scaled down to at most MAX_SIDE pixels, as JPEG, to dstPath.
     */
    public static File minBitMap(String srcPath, String dstPath) throws FileNotFoundException {
        if (!new File(srcPath).isFile()) {
            throw new FileNotFoundException(srcPath);
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // This decode only reads the bounds, filling outWidth and outHeight without loading any
        // pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, opts);
        int sample = 1;
        // The divisor doubles until the longer side fits. For 3000x2000, 3000 and 1500 are both
        // over 1024, and 750 is not, so the sample is 4.
        while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, opts);
        FileOutputStream out = new FileOutputStream(dstPath);
        try {
            // JPEG at quality 80.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new File(dstPath);
    }
}
