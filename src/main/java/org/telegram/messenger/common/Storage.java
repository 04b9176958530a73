/*
 * A string key-value store over a private SharedPreferences file, named storage unless a subclass
 * passes another name.
 */
package org.telegram.messenger.common;

import android.content.Context;
import android.content.SharedPreferences;

public class Storage {
    private final SharedPreferences preferences;

    public Storage(Context context) {
        this(context, "storage");
    }

    protected Storage(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String get(String key) {
        return preferences.getString(key, null);
    }

    public void put(String key, String value) {
        // apply writes to disk in the background, but get sees the new value at once.
        preferences.edit().putString(key, value).apply();
    }
}
