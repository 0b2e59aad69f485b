// Small stand-in for xUtils 2's HttpUtils, written for this project: only the members the app calls.
// Real HTTP through java.net.HttpURLConnection on a worker thread; every callback runs on the main looper.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.PreferencesCookieStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs each request on a shared, growing pool of daemon threads and posts onStart, progress,
 * success and failure to the main looper. send buffers the whole body as text in the configured
 * charset, and download streams the body into a file. open and check read the timeouts and the
 * optional cookie store from the instance fields, so the config methods must be called before a
 * request to take effect.
 */
public class HttpUtils {
    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "HttpUtils");
        t.setDaemon(true);
        return t;
    });

    private int connTimeout;
    private int soTimeout;
    private String charset = "UTF-8";
    private PreferencesCookieStore cookieStore;

    public HttpUtils() {
        this(15000);
    }

    public HttpUtils(int connTimeout) {
        this.connTimeout = connTimeout;
        this.soTimeout = connTimeout;
    }

    public void configSoTimeout(int soTimeout) {
        this.soTimeout = soTimeout;
    }

    /** This stand-in caches no answers: every request reaches the server. */
    public void configCurrentHttpCacheExpiry(long cacheExpiry) {
    }

    public void configResponseTextCharset(String charset) {
        this.charset = charset;
    }

    public void configCookieStore(PreferencesCookieStore cookieStore) {
        this.cookieStore = cookieStore;
    }

    /** Sends the request; the body text arrives as ResponseInfo.result. */
    @SuppressWarnings("unchecked")
    public <T> void send(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
        // Returns nothing to cancel the request with, unlike xUtils, whose send gives back an
        // HttpHandler.
        Handler main = new Handler(Looper.getMainLooper());
        main.post(callBack::onStart);
        POOL.execute(() -> {
            try {
                boolean get = method == HttpRequest.HttpMethod.GET;
                String fullUrl = params == null ? url : params.withQuery(url, get);
                HttpURLConnection conn = open(fullUrl, method.name());
                if (!get && params != null) {
                    params.writeBody(conn);
                }
                check(conn);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                long loaded = copy(conn, out, 0, conn.getContentLengthLong(), callBack, main);
                String body = out.toString(charset);
                long size = loaded;
                ResponseInfo<T> info = new ResponseInfo<T>((T) body);
                main.post(() -> {
                    if (size > 0) {
                        callBack.onLoading(size, size, false);
                    }
                    callBack.onSuccess(info);
                });
            } catch (Exception e) {
                fail(main, callBack, e);
            }
        });
    }

    public void download(String url, String target, RequestCallBack<File> callBack) {
        download(url, target, false, false, callBack);
    }

    /**
     * Writes the answer to target. autoResume asks only for the missing tail of an existing file (a 416
     * answer means it is complete); autoRename takes the file name from Content-Disposition if given.
     */
    public void download(String url, String target, boolean autoResume, boolean autoRename,
                         RequestCallBack<File> callBack) {
        // Returns nothing to cancel the download with, unlike xUtils, whose download gives back an
        // HttpHandler.
        Handler main = new Handler(Looper.getMainLooper());
        main.post(callBack::onStart);
        POOL.execute(() -> {
            try {
                File file = new File(target);
                long have = autoResume && file.exists() ? file.length() : 0;
                HttpURLConnection conn = open(url, "GET");
                if (have > 0) {
                    conn.setRequestProperty("Range", "bytes=" + have + "-");
                }
                if (have > 0 && conn.getResponseCode() == 416) {
                    throw new HttpException(416, "maybe the file has downloaded completely");
                }
                check(conn);
                boolean append = conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
                long start = append ? have : 0;
                long length = conn.getContentLengthLong();
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                long done;
                OutputStream out = new FileOutputStream(file, append);
                try {
                    done = copy(conn, out, start, length < 0 ? -1 : start + length, callBack, main);
                } finally {
                    out.close();
                }
                if (autoRename) {
                    Matcher m = Pattern.compile("filename=\"?([^\";]+)\"?")
                            .matcher(String.valueOf(conn.getHeaderField("Content-Disposition")));
                    File renamed = m.find() ? new File(file.getParentFile(), m.group(1).trim()) : file;
                    if (!renamed.equals(file) && file.renameTo(renamed)) {
                        file = renamed;
                    }
                }
                ResponseInfo<File> info = new ResponseInfo<File>(file);
                main.post(() -> {
                    if (done > 0) {
                        callBack.onLoading(done, done, false);
                    }
                    callBack.onSuccess(info);
                });
            } catch (Exception e) {
                fail(main, callBack, e);
            }
        });
    }

    private HttpURLConnection open(String url, String method) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod(method);
        conn.setConnectTimeout(connTimeout);
        conn.setReadTimeout(soTimeout);
        if (cookieStore != null && !cookieStore.getCookieHeader().isEmpty()) {
            conn.setRequestProperty("Cookie", cookieStore.getCookieHeader());
        }
        return conn;
    }

    /** Keeps the answer's cookies; a status of 300 or more becomes an HttpException with that code. */
    private void check(HttpURLConnection conn) throws IOException, HttpException {
        int code = conn.getResponseCode();
        if (cookieStore != null) {
            for (Map.Entry<String, List<String>> h : conn.getHeaderFields().entrySet()) {
                if ("Set-Cookie".equalsIgnoreCase(h.getKey())) {
                    for (String value : h.getValue()) {
                        cookieStore.addCookie(value);
                    }
                }
            }
        }
        if (code >= 300) {
            String reason = conn.getResponseMessage();
            throw new HttpException(code, reason == null || reason.isEmpty() ? "HTTP " + code : code + " " + reason);
        }
    }

    /** Copies the body, reporting progress on each new percent while total is known; returns the end count. */
    private static long copy(HttpURLConnection conn, OutputStream out, long done, long total,
                             RequestCallBack<?> callBack, Handler main) throws IOException {
        InputStream in = conn.getInputStream();
        try {
            byte[] buf = new byte[8192];
            long percent = total > 0 ? 100 * done / total : 0;
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
                done += n;
                if (total > 0 && done < total && 100 * done / total != percent) {
                    percent = 100 * done / total;
                    long current = done;
                    main.post(() -> callBack.onLoading(total, current, false));
                }
            }
            return done;
        } finally {
            in.close();
        }
    }

    /** An HttpException goes as is; any other failure gets code 0, its class name as msg, and itself as cause. */
    private static void fail(Handler main, RequestCallBack<?> callBack, Exception e) {
        HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e);
        String msg = e instanceof HttpException ? e.getMessage() : e.getClass().getName();
        main.post(() -> callBack.onFailure(error, msg));
    }
}
