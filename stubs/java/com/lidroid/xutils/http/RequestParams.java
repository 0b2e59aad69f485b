// Small stand-in for xUtils 2's RequestParams, written for this project: query, form, file and entity
// parameters as the app adds them, and how HttpUtils puts them on a connection.
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RequestParams {
    private static final String CHARSET = "UTF-8";
    private final List<NameValuePair> query = new ArrayList<NameValuePair>();
    private final List<NameValuePair> body = new ArrayList<NameValuePair>();
    private final Map<String, File> files = new LinkedHashMap<String, File>();
    private HttpEntity bodyEntity;
    private String contentType;

    public void addQueryStringParameter(String name, String value) {
        query.add(new BasicNameValuePair(name, value));
    }

    public void addBodyParameter(String name, String value) {
        body.add(new BasicNameValuePair(name, value));
    }

    public void addBodyParameter(NameValuePair pair) {
        body.add(pair);
    }

    public void addBodyParameter(String name, File file) {
        files.put(name, file);
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setBodyEntity(HttpEntity bodyEntity) {
        this.bodyEntity = bodyEntity;
    }

    /** The url with the query parameters; a GET cannot carry a body, so its body fields go there too. */
    public String withQuery(String url, boolean get) throws IOException {
        List<NameValuePair> all = new ArrayList<NameValuePair>(query);
        if (get) {
            all.addAll(body);
        }
        String q = encode(all);
        return q.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + q;
    }

    /**
     * Writes the body: the entity (with the content type set for it) if set, else multipart with the added
     * files (the app adds no other field to an upload), else a url-encoded form.
     */
    public void writeBody(HttpURLConnection conn) throws IOException {
        byte[] form = null;
        String boundary = null;
        if (bodyEntity != null) {
            conn.setRequestProperty("Content-Type", contentType);
        } else if (!files.isEmpty()) {
            boundary = "----stub" + Long.toHexString(System.nanoTime());
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        } else if (!body.isEmpty()) {
            form = encode(body).getBytes(CHARSET);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
        } else {
            return;
        }
        conn.setDoOutput(true);
        OutputStream out = conn.getOutputStream();
        if (bodyEntity != null) {
            bodyEntity.writeTo(out);
        } else if (form != null) {
            out.write(form);
        } else {
            for (Map.Entry<String, File> f : files.entrySet()) {
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f.getKey()
                        + "\"; filename=\"" + f.getValue().getName()
                        + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(CHARSET));
                Files.copy(f.getValue().toPath(), out);
                out.write("\r\n".getBytes(CHARSET));
            }
            out.write(("--" + boundary + "--\r\n").getBytes(CHARSET));
        }
        out.close();
    }

    private static String encode(List<NameValuePair> pairs) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (NameValuePair p : pairs) {
            sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(p.getName(), CHARSET)).append('=')
                    .append(p.getValue() == null ? "" : URLEncoder.encode(p.getValue(), CHARSET));
        }
        return sb.toString();
    }
}
