/*
 * Wraps one SharedPreferences file, opened in private mode under the given name. Typed reads pass
 * straight through, and each write or removal becomes its own editor commit. A put is visible to
 * readers at once through the in-memory map, while apply() writes it to disk in the background.
 */
package com.mellarix.vimory.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named private SharedPreferences file. Every put is applied at once.
 */
public class SharedPrefs {

    private final SharedPreferences preferences;

    /**
     * Instances built with the same name share one underlying file, so values written through one
     * are read by another.
     */
    public SharedPrefs(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * As with the platform, reading a key that holds another type throws ClassCastException
     * instead of returning the default; this applies to each getter here.
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public float getFloat(String key, float defaultValue) {
        return preferences.getFloat(key, defaultValue);
    }

    public void putFloat(String key, float value) {
        preferences.edit().putFloat(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }

    /**
     * Tells a stored value that equals the default apart from an absent key, which the getters
     * cannot do.
     */
    public boolean containsKey(String key) {
        return preferences.contains(key);
    }
}
