/*
 * Loads images into views through the xUtils BitmapUtils and HttpUtils classes and keeps
 * downloaded files in a per-unit image directory. The GridView method passes either a local path
 * or an encoded remote URL to BitmapUtils. The two ImageView methods decode a file that is already
 * cached, or download it first. After a download they post a result code with the request's view,
 * path and adapter to a Handler, and that Handler decodes the file and updates the view. The
 * fields imageView, path, adapter and mBitmap are shared: each call and each handled message
 * overwrites them.
 */
package com.zalrino.sunnytask.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.zalrino.sunnytasktea.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.UnsupportedEncodingException;

/**
 * FileName: ImageUtil.java
 * Description: xUtils加载显示图片工具类
 */
public class ImageUtil {
    /**
     * Tag for the Log.e call that prints each derived file name.
     */
    private final String TAG = "ImageUtil";
    private BitmapUtils utils;
    private String path;
    private ImageView imageView;
    private Handler handler;
    private BaseAdapter adapter;
    /**
     * Holds the bitmap decoded most recently by either the direct decode branch or the handler;
     * each decode replaces it.
     */
    Bitmap mBitmap;
    /**
     * Set up once in the constructor with a load-failed drawable and RGB_565 pixels.
     */
    BitmapDisplayConfig displayConfig;
    //渐变展示的起始透明图
    private ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(android.R.color.transparent);

    /**
     * The Handler built by createHandler binds to the Looper of the constructing thread, so this
     * must run on a thread that has one, and every result message is handled on that thread.
     */
    public ImageUtil(Context appContext) {
        this.utils = new BitmapUtils(appContext);
        createHandler();
        //初始化显示配置
        displayConfig = new BitmapDisplayConfig();
        displayConfig.setLoadFailedDrawable(appContext.getResources().
                getDrawable(R.drawable.defauft));//加载失败展示图片
        // RGB_565 stores 2 bytes per pixel with no alpha instead of 4, so a 100x100 image takes
        // 20,000 bytes rather than 40,000.
        displayConfig.setBitmapConfig(Bitmap.Config.RGB_565);
    }

    /**
     * 处理下载结果：4097/4098 为单张图片下载成功/失败，
     * 1118486/1118487 为下载成功/失败后还需刷新适配器
     * */
    private void createHandler() {
        // Download callbacks post a code with the view, path and adapter of their own request,
        // and all view updates happen here.
        handler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                // Any exception while unpacking or applying the message is printed and swallowed,
                // so one bad message does not stop the next.
                try {
                    // msg.obj must be a three-element Object[] of {ImageView, String path,
                    // BaseAdapter}, as built by the download methods.
                    Object[] request = (Object[]) msg.obj;
                    imageView = (ImageView) request[0];
                    path = (String) request[1];
                    // The adapter slot is null for requests from selectImageSourceDisplay2; only
                    // the adapter cases call it.
                    adapter = (BaseAdapter) request[2];
                    switch (msg.what) {
                        case 4097:
                            if (mBitmap != null) {
                                mBitmap = null;
                            }
                            // The downloaded file is decoded from the request's own path. If the
                            // file cannot be decoded, decodeFile returns null and
                            // setImageBitmap(null) clears the view.
                            mBitmap = BitmapFactory.decodeFile(path);
                            imageView.setImageBitmap(mBitmap);
                            break;
                        case 4098:
                            // The failure image goes on the background, so any image drawable
                            // already set on the view still draws over it.
                            imageView.setBackgroundResource(R.drawable.defauft);
                            break;
                        case 1118486:
                            if (mBitmap != null) {
                                mBitmap = null;
                            }
                            mBitmap = BitmapFactory.decodeFile(path);
                            imageView.setImageBitmap(mBitmap);
                            adapter.notifyDataSetChanged();
                            break;
                        case 1118487:
                            imageView.setBackgroundResource(R.drawable.defauft);
                            adapter.notifyDataSetChanged();
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning false lets the Handler's own handleMessage run after this callback.
                return false;
            }
        });
    }

    /**
     * 显示图片
     *
     * @param source 图片路径
     */
    public void selectImageSourceDisplay(GridView view, String unitId, String source) {
        // The local file path is derived from the unit id and the source; when no file exists
        // there, BitmapUtils loads the encoded URL instead.
        String path = QuestionUtil.cutUrlString(unitId, source);
        File imgFile = new File(path);
        if (imgFile.exists()) {
            utils.display(view, path);
        } else {
            utils.display(view, QuestionUtil.encodeUrl(source));
        }
    }

    /**
     * 下载显示图片
     *
     * @param source 图片路径
     */
    public void selectImageSourceDisplay2(final ImageView view, final String unitId, final String source) {
        imageView = view;
        try {
            String url = QuestionUtil.encodeUrl(source);
            // The file name is everything after the last '/', so "a/b/c.png" gives "c.png"; with
            // no '/', lastIndexOf returns -1 and the whole string is kept.
            final String Filename = url.substring(url.lastIndexOf("/") + 1, url.length());
            Log.e(TAG, Filename);
            // On a cache hit the file is decoded synchronously on the calling thread, with no
            // download or message.
            if (FileUtils.isExsitUnitImage(unitId, Filename)) {
                path = FileUtils.getUnitImageDir(unitId) + Filename;
                if (mBitmap != null) {
                    mBitmap = null;
                }
                mBitmap = BitmapFactory.decodeFile(path);
                imageView.setImageBitmap(mBitmap);
            } else {
                // The message carries this request's view and path; the 4097 handler decodes
                // from that path.
                path = FileUtils.getUnitImageDir(unitId) + Filename;
                // The request array is captured per call, so the callback posts this call's view
                // and path even if later calls have overwritten the shared fields.
                final Object[] request = {view, path, null};
                HttpUtils httpUtils = new HttpUtils();
                try {
                    // This round-trips the URL through UTF-8 bytes and back with the platform
                    // default charset.
                    url = new String(url.getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // The file is written to path. Success posts code 4097 and failure posts 4098; the
                // view is updated only inside the handler.
                httpUtils.download(url, path, new RequestCallBack<File>() {
                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        handler.obtainMessage(4097, request).sendToTarget();
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        handler.obtainMessage(4098, request).sendToTarget();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 下载显示图片
     * @param source    图片路径
     * 下载完后调用BaseAdapter的notifyDataSetChanged
     */
    public void selectImageSourceDisplay3(final BaseAdapter adap, final ImageView view, final String unitId, final String source) {

        // Works like selectImageSourceDisplay2 but also keeps the adapter. In the cache branch it
        // neither updates mBitmap nor notifies the adapter.
        imageView = view;
        adapter = adap;
        try {
            String url = QuestionUtil.encodeUrl(source);
            final String Filename = url.substring(url.lastIndexOf("/") + 1, url.length());
            Log.e(TAG, Filename);
            if (FileUtils.isExsitUnitImage(unitId, Filename)) {
                path = FileUtils.getUnitImageDir(unitId) + Filename;
                imageView.setImageBitmap(BitmapFactory.decodeFile(path));
            } else {
                path = FileUtils.getUnitImageDir(unitId) + Filename;
                // adap travels in the third slot so that the handler's codes 1118486 and 1118487
                // can call notifyDataSetChanged on it. A null adap makes that call throw inside
                // the handler's catch.
                final Object[] request = {view, path, adap};
                HttpUtils httpUtils = new HttpUtils();
                try {
                    url = new String(url.getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                httpUtils.download(url, path, new RequestCallBack<File>() {
                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        handler.obtainMessage(1118486, request).sendToTarget();
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        handler.obtainMessage(1118487, request).sendToTarget();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载图片回调，可以实现渐现效果展示
     * 仅加载成功后展示动画
     */
    public class CustomBitmapLoadCallBack extends BitmapLoadCallBack<ImageView> {

        /**
         * The argument is ignored; the callback keeps no state of its own.
         */
        public CustomBitmapLoadCallBack(View imageView) {
        }

        @Override
        public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
                                    BitmapDisplayConfig config, BitmapLoadFrom from) {

            // Only a successful load animates; the bitmap is shown through fadeInDisplay.
            fadeInDisplay(container, bitmap);
        }

        /**
         * A failed load leaves the container as it is, because this override draws nothing.
         */
        @Override
        public void onLoadFailed(ImageView container, String uri, Drawable failedDrawable) {

        }

        @Override
        public void onLoading(ImageView container, String uri, BitmapDisplayConfig config,
                              long total, long current) {


        }

        /**
         * 淡入淡出显示
         *
         * @param imageView
         * @param bitmap
         */
        private void fadeInDisplay(ImageView imageView, Bitmap bitmap) {
            // The first layer is the transparent drawable and the second is the loaded bitmap.
            // startTransition(1500) fades the bitmap in over 1500 ms.
            final TransitionDrawable transitionDrawable =
                    new TransitionDrawable(new Drawable[]{
                            TRANSPARENT_DRAWABLE,
                            new BitmapDrawable(imageView.getResources(), bitmap)
                    });
            imageView.setImageDrawable(transitionDrawable);
            transitionDrawable.startTransition(1500);
        }
    }
}
