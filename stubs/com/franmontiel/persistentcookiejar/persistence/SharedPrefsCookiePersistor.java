// Stand-in for PersistentCookieJar's cookie store (served only from JitPack): cookies kept in SharedPreferences
// under name, domain and path, each as its Set-Cookie text.
package com.franmontiel.persistentcookiejar.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class SharedPrefsCookiePersistor {

    private final SharedPreferences prefs;

    public SharedPrefsCookiePersistor(Context context) {
        prefs = context.getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE);
    }

    public List<Cookie> loadAll() {
        List<Cookie> cookies = new ArrayList<>();
        for (Object value : prefs.getAll().values()) {
            String text = (String) value;
            String domain = text.substring(0, text.indexOf('\n'));
            Cookie cookie = Cookie.parse(HttpUrl.get("http://" + domain + "/"), text.substring(domain.length() + 1));
            if (cookie != null) cookies.add(cookie);
        }
        return cookies;
    }

    public void saveAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Cookie cookie : cookies) {
            // Each value is the domain, a newline and the cookie's Set-Cookie text, unlike the
            // library, which stores a serialized cookie; loadAll throws on a value with no
            // newline.
            editor.putString(key(cookie), cookie.domain() + "\n" + cookie);
        }
        editor.commit();
    }

    public boolean contains(Cookie cookie) {
        return prefs.contains(key(cookie));
    }

    public void clear() {
        prefs.edit().clear().commit();
    }

    private static String key(Cookie cookie) {
        return cookie.name() + "|" + cookie.domain() + cookie.path();
    }
}
