/*
 * Wraps an xUtils HttpUtils client kept in a static field. getInstence and getMyHttpUtils both
 * build it with 15-second timeouts, UTF-8 response text, a 500 ms cache expiry and a freshly
 * cleared preferences cookie store, and the two POST helpers build it lazily if neither has run
 * yet. sendHttp dismisses a progress dialog and either forwards the response text or shows a
 * toast, while send reports both outcomes, with a caller tag, to a weakly held callback.
 * getInputStream opens a plain HttpURLConnection GET and returns its body stream only for success
 * codes.
 */
package com.zalrino.sunnytask.utils;

import android.content.Context;
import android.util.Log;

import com.zalrino.sunnytask.callback.HttpUtilCallBack;
import com.zalrino.sunnytask.callback.MyRequestCallBack;
import com.zalrino.sunnytask.myview.MyProgressDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.PreferencesCookieStore;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

public class MyHttpUtils {
    /**
     * Lazily created holder returned by getMyHttpUtils; the class has only static fields, so the
     * instance itself carries no state.
     */
    public static MyHttpUtils myHttpUtils;

    /**
     * Shared client used by every request; replaced on each getInstence or getMyHttpUtils call.
     */
    public static HttpUtils client;


    /**
     * Builds a new client on every call, even when one exists, so each call replaces the shared
     * client and clears the cookies stored so far.
     */
    public static synchronized HttpUtils getInstence(Context context) {
        if (myHttpUtils == null) {
            myHttpUtils = new MyHttpUtils();
        }
        // 15000 ms connection timeout here, and the same socket timeout on the next line.
        client = new HttpUtils(15000);
        client.configSoTimeout(15000);
        //设置缓存
        client.configCurrentHttpCacheExpiry(500);
        //设置返回文本的编码
        client.configResponseTextCharset("UTF-8");
        //获取网络CookieStore
        PreferencesCookieStore cookieStore = new PreferencesCookieStore(context);
        //清除
        cookieStore.clear();
        //将此cookie存入存储器
        client.configCookieStore(cookieStore);
        return client;
    }

    public static synchronized MyHttpUtils getMyHttpUtils(Context context) {
        if (myHttpUtils == null) {
            myHttpUtils = new MyHttpUtils();
        }
        client = new HttpUtils(15000);
        client.configSoTimeout(15000);
        client.configResponseTextCharset("UTF-8");
        client.configCurrentHttpCacheExpiry(500);
        PreferencesCookieStore cookieStore = new PreferencesCookieStore(context);
        cookieStore.clear();
        client.configCookieStore(cookieStore);
        // Returns the holder, not the client; requests then go through send, which uses the static
        // client.
        return myHttpUtils;
    }


    public static void sendHttp(final MyProgressDialog dialog, final Context context, String RequestUrl, RequestParams myHttpParams, final HttpUtilCallBack httpUtilCallBack) {
        // Builds the client only when none exists yet; otherwise the existing one is reused with
        // its cookies.
        if (client == null) {
            client = MyHttpUtils.getInstence(context);
        }
        client.send(HttpRequest.HttpMethod.POST, RequestUrl, myHttpParams, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String st) {
                // Dismissed on both outcomes, so callers must pass a non-null dialog.
                dialog.dismiss();
                // On failure httpUtilCallBack is never invoked; the user sees one toast for a
                // socket timeout and another for any other error.
                if (arg0.getCause() instanceof SocketTimeoutException) {
                    Toast_Util.ToastTisString(context, "网络连接超时");
                } else {
                    Toast_Util.ToastTisString(context, "网络连接失败");
                }
            }
            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                dialog.dismiss();
                httpUtilCallBack.onSuccess(arg0.result);
            }
        });
    }

    public void send(Context context, String RequestUrl, RequestParams myHttpParams, final String tag, MyRequestCallBack myRequestCallBack) {
        if (client == null) {
            client = MyHttpUtils.getInstence(context);
        }
        // The weak reference keeps this request from holding the callback alive; if it has been
        // collected by the time the response arrives, the result is dropped.
        final WeakReference<MyRequestCallBack> requestReference = new WeakReference<MyRequestCallBack>(myRequestCallBack);
        client.send(HttpRequest.HttpMethod.POST, RequestUrl, myHttpParams, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String st) {
                MyRequestCallBack callBack = requestReference.get();
                if (callBack != null) {
                    // tag is passed back unchanged so one callback can tell several requests
                    // apart.
                    callBack.onFail(arg0, st, tag);
                }
            }
            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                MyRequestCallBack callBack = requestReference.get();
                if (callBack != null) {
                    callBack.onSuccess(arg0.result, tag);
                }
            }
        });
    }


    /**
     * 返回网络资源的输入流，请求失败时返回null
     *
     * @param urlstring 网络资源的url地址
     */
    public static InputStream getInputStream(String urlstring) throws IOException {
        InputStream inputStream = null;
        URL url = null;


        try {
            url = new URL(urlstring);

            if (url != null) {
                Log.e("http_plst======", "===2222222======");
                // GET with a 3000 ms connect timeout.
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();

                // 设置连接超时时间

                httpURLConnection.setConnectTimeout(3000);
                // 设置请求式
                httpURLConnection.setRequestMethod("GET");
                // 打开输入流
                httpURLConnection.setDoInput(true);

                int responseCode = httpURLConnection.getResponseCode();
                Log.e("http======", responseCode + "=========");
                // Only 200 and 202 yield a stream; any other code returns null, as does a
                // malformed URL caught below, while other IOExceptions from connecting propagate
                // to the caller.
                if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_ACCEPTED) {
                    // The stream is returned open; closing it is left to the caller.
                    inputStream = httpURLConnection.getInputStream();
                }
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        Log.e("http——Post======", "===inputStream：" + inputStream);
        return inputStream;
    }


}
