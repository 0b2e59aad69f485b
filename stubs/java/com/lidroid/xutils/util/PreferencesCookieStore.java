// Small stand-in for xUtils 2's PreferencesCookieStore, written for this project: keeps the cookies the
// server sets (name=value, in SharedPreferences) so HttpUtils can send them back.
package com.lidroid.xutils.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.HttpCookie;
import java.util.Map;

public class PreferencesCookieStore {
    private final SharedPreferences prefs;

    public PreferencesCookieStore(Context context) {
        prefs = context.getSharedPreferences("xutils_cookies", Context.MODE_PRIVATE);
    }

    public void clear() {
        prefs.edit().clear().apply();
    }

    /** Takes one Set-Cookie header value; an expired cookie is dropped. */
    public void addCookie(String setCookie) {
        SharedPreferences.Editor editor = prefs.edit();
        for (HttpCookie cookie : HttpCookie.parse(setCookie)) {
            if (cookie.hasExpired()) {
                editor.remove(cookie.getName());
            } else {
                editor.putString(cookie.getName(), cookie.getValue());
            }
        }
        editor.apply();
    }

    /** The Cookie request header for the kept cookies, "" when none. */
    public String getCookieHeader() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
            sb.append(sb.length() == 0 ? "" : "; ").append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }
}
