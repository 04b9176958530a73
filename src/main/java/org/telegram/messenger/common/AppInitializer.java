/*
 * Copies manifest meta-data into AppHelper.storage, the same store Settings reads and
 * Settings.load writes remote answers into.
 */
package org.telegram.messenger.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.selvevik.helperlib.AppHelper;

public class AppInitializer {
    /** Stores the app's starting settings: each manifest meta-data named after a Settings.Key. */
    public static void init(Context context) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (metaData == null) return;
            for (Settings.Key key : Settings.Key.values()) {
                if (metaData.containsKey(key.name())) {
                    // String.valueOf turns a boolean or number entry into text, so a manifest true
                    // reads back as true through Settings.getBoolean.
                    AppHelper.storage.put(key.name(), String.valueOf(metaData.get(key.name())));
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package cannot be found, nothing is stored.
            e.printStackTrace();
        }
    }
}
