/*
 * Keeps OkHttp cookies grouped by request host in an in-memory map, mirrored into
 * SharedPreferences. The constructor rebuilds the map once from the file; after that, add updates
 * memory first and then the changed entries, and get reads memory only. Each cookie is stored as a
 * Java-serialized SerializableOkHttpCookies, turned into hex text by encodeCookie and back by
 * decodeCookie.
 */
package com.allevel.logistics.refinedOil.check.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Cookies by host, kept in memory and in a SharedPreferences file so they outlive the process.
 * Each cookie is stored as the hex text of its SerializableOkHttpCookies form under
 * "cookie_<host>_<name>"; the entry "<host>" lists the cookie names of that host.
 */
public class PersistentCookieStore {
    private static final String COOKIE_PREFS = "Cookies_Prefs";
    private static final String COOKIE_NAME_PREFIX = "cookie_";

    /**
     * Outer map per host, inner map per cookie key; add and get are synchronized, and the
     * constructor fills the map before the object is shared.
     */
    private final Map<String, ConcurrentHashMap<String, Cookie>> cookies = new HashMap<>();
    private final SharedPreferences cookiePrefs;

    public PersistentCookieStore(Context context) {
        cookiePrefs = context.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : cookiePrefs.getAll().entrySet()) {
            // Skips the per-cookie entries and anything that is not a string, so only host lists
            // reach the loop.
            if (entry.getKey().startsWith(COOKIE_NAME_PREFIX) || !(entry.getValue() instanceof String)) {
                continue;
            }
            String host = entry.getKey();
            // An empty host list splits into no names, so a host whose cookies were all removed
            // loads nothing.
            for (String name : TextUtils.split((String) entry.getValue(), ",")) {
                String encoded = cookiePrefs.getString(COOKIE_NAME_PREFIX + host + "_" + name, null);
                // A cookie whose entry is missing or cannot be decoded is skipped, and its
                // preference entry is left as it is.
                Cookie cookie = encoded == null ? null : decodeCookie(encoded);
                if (cookie != null) {
                    if (!cookies.containsKey(host)) {
                        cookies.put(host, new ConcurrentHashMap<String, Cookie>());
                    }
                    cookies.get(host).put(name, cookie);
                }
            }
        }
    }

    /**
     * Stores a cookie for the url's host; a cookie that has already expired removes the one of
     * the same name.
     */
    public synchronized void add(HttpUrl url, Cookie cookie) {
        String host = url.host();
        // Keyed by name and domain, so cookies that share a name but are set for different domains
        // on one host, say sid@x and sid@y, are kept as two entries.
        String name = cookie.name() + "@" + cookie.domain();
        if (!cookies.containsKey(host)) {
            cookies.put(host, new ConcurrentHashMap<String, Cookie>());
        }
        // A cookie whose expiry is not later than now deletes any stored cookie with the same key.
        if (cookie.expiresAt() > System.currentTimeMillis()) {
            cookies.get(host).put(name, cookie);
        } else {
            cookies.get(host).remove(name);
        }
        SharedPreferences.Editor editor = cookiePrefs.edit();
        // The host list is rewritten from the current key set each time, so it matches memory
        // after every call.
        editor.putString(host, TextUtils.join(",", cookies.get(host).keySet()));
        if (cookies.get(host).containsKey(name)) {
            editor.putString(COOKIE_NAME_PREFIX + host + "_" + name, encodeCookie(new SerializableOkHttpCookies(cookie)));
        } else {
            editor.remove(COOKIE_NAME_PREFIX + host + "_" + name);
        }
        // apply writes asynchronously; memory is already updated, so get sees the change at once.
        editor.apply();
    }

    /**
     * The unexpired cookies stored for the url's host.
     */
    public synchronized List<Cookie> get(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        // Matched by exact host only, so cookies stored for one host are not returned for its
        // subdomains; expired cookies are left out of the result but stay stored.
        ConcurrentHashMap<String, Cookie> hostCookies = cookies.get(url.host());
        if (hostCookies != null) {
            for (Cookie cookie : hostCookies.values()) {
                if (cookie.expiresAt() > System.currentTimeMillis()) {
                    result.add(cookie);
                }
            }
        }
        return result;
    }

    private String encodeCookie(SerializableOkHttpCookies cookie) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            ObjectOutputStream outputStream = new ObjectOutputStream(os);
            outputStream.writeObject(cookie);
        } catch (Exception e) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : os.toByteArray()) {
            // Masking turns the signed byte into a value from 0 to 255: byte -1 becomes 255 and
            // prints as ff.
            int v = b & 0xff;
            if (v < 16) {
                // Pads single-digit values, so 10 prints as 0a and every byte takes exactly two
                // characters.
                sb.append('0');
            }
            sb.append(Integer.toHexString(v));
        }
        return sb.toString();
    }

    private Cookie decodeCookie(String cookieString) {
        int len = cookieString.length();
        byte[] bytes = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            // Two characters make each byte, the high digit shifted by four plus the low digit: f
            // and f give 240 + 15 = 255, which the byte cast stores as -1.
            bytes[i / 2] = (byte) ((Character.digit(cookieString.charAt(i), 16) << 4) + Character.digit(cookieString.charAt(i + 1), 16));
        }
        try {
            ObjectInputStream objectInputStream = new ObjectInputStream(new ByteArrayInputStream(bytes));
            return ((SerializableOkHttpCookies) objectInputStream.readObject()).getCookies();
        } catch (Exception e) {
            // Corrupt text, or a stored class that no longer matches, ends up here, and the
            // constructor then skips that cookie.
            return null;
        }
    }
}
