/*
 * Reads and writes single values in SharedPreferences, opening each file through ContextHolder's
 * context in private mode. The put and get methods without a file argument pass a fixed default
 * file to the file-named methods, except the long pair, which uses that file directly. Maps are
 * kept as JSON strings and rebuilt on read. Every write commits synchronously, so a value can be
 * read back as soon as the put returns.
 */
package com.tencent.igolivic.util.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.ludashi.framework.utils.ContextHolder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * SharedPreferences access: put and get use the default file, set and get with a file name use that file.
 */
public class PrefStore {
    /**
     * File used by every put and get that takes no file argument, including putMap and getMap.
     */
    private static final String DEFAULT_FILE = "app_prefs";

    /**
     * Looks the file up again on each call, so ContextHolder must already hold a context before
     * any access.
     */
    private static SharedPreferences prefs(String file) {
        return ContextHolder.getContext().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        setString(key, value, DEFAULT_FILE);
    }

    public static String getString(String key, String def) {
        return getString(key, def, DEFAULT_FILE);
    }

    public static void putInt(String key, int value) {
        setInt(key, value, DEFAULT_FILE);
    }

    public static int getInt(String key, int def) {
        return getInt(key, def, DEFAULT_FILE);
    }

    public static void putLong(String key, long value) {
        prefs(DEFAULT_FILE).edit().putLong(key, value).commit();
    }

    public static long getLong(String key, long def) {
        return prefs(DEFAULT_FILE).getLong(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        setBoolean(key, value, DEFAULT_FILE);
    }

    public static boolean getBoolean(String key, boolean def) {
        return getBoolean(key, def, DEFAULT_FILE);
    }

    /**
     * Keeps the map as a JSON object string.
     */
    public static void putMap(String key, HashMap<String, String> map) {
        // A map such as {a=1, b=2} is stored as the string {"a":"1","b":"2"}, which getMap parses
        // back.
        putString(key, new JSONObject(map).toString());
    }

    /**
     * The map stored under key; empty when none is stored.
     */
    public static HashMap<String, String> getMap(String key) {
        HashMap<String, String> map = new HashMap<>();
        try {
            // A missing key reads as "{}", so an unset map comes back empty rather than failing.
            JSONObject jo = new JSONObject(getString(key, "{}"));
            for (Iterator<String> keys = jo.keys(); keys.hasNext(); ) {
                String k = keys.next();
                map.put(k, jo.getString(k));
            }
        } catch (JSONException e) {
            // On a parse error the entries already copied are dropped, so the caller gets an empty
            // map and never part of one.
            map.clear();
        }
        return map;
    }

    public static void setString(String key, String value, String file) {
        prefs(file).edit().putString(key, value).commit();
    }

    public static String getString(String key, String def, String file) {
        return prefs(file).getString(key, def);
    }

    public static void setBoolean(String key, boolean value, String file) {
        prefs(file).edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(String key, boolean def, String file) {
        return prefs(file).getBoolean(key, def);
    }

    public static void setInt(String key, int value, String file) {
        prefs(file).edit().putInt(key, value).commit();
    }

    public static int getInt(String key, int def, String file) {
        return prefs(file).getInt(key, def);
    }

    /**
     * Same lookup as getInt with a file; only the name differs.
     */
    public static int getIntFromFile(String key, int def, String file) {
        return getInt(key, def, file);
    }
}
