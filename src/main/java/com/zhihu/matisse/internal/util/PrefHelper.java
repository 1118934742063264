/*
 * Wraps one private SharedPreferences file so callers can store and read boxed values of several
 * types through a single put and get pair. Both methods choose the typed SharedPreferences call
 * from a runtime type: put uses the value's type and get uses the default's type. Every put
 * commits at once, so a later get on the same file sees the new value.
 */
package com.zhihu.matisse.internal.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefHelper {

    private SharedPreferences prefs;
    /**
     * Created once in the constructor and reused by every put, which commits it each time.
     */
    private SharedPreferences.Editor editor;

    public PrefHelper(Context context, String prefsFile) {
        prefs = context.getSharedPreferences(prefsFile, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * The value must be non-null, because a null falls through to the last branch and its toString
     * call throws. Types other than the five listed are stored as their toString text, so get can
     * only return them as a String.
     */
    public void put(String key, Object object) {

        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            editor.putString(key, object.toString());
        }

        // commit writes synchronously before put returns.
        editor.commit();
    }

    /**
     * The default decides which typed getter is used, so it must match the type last put. For
     * example, an Integer default of 3 reads with getInt. A default of any other type, including
     * null, reads the key as a String with null as the fallback, and the passed default is
     * ignored.
     */
    public Object get(String key, Object defaultObject) {
        if (defaultObject instanceof String) {
            return prefs.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return prefs.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return prefs.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return prefs.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return prefs.getLong(key, (Long) defaultObject);
        } else {
            return prefs.getString(key, null);
        }
    }
}
