/*
 * Gives typed access to AppHelper.storage under the names of the Key enum. load fetches remote
 * settings into the same store. Each getter reads text and converts it: getBoolean gives false for
 * a missing value or any text but true, getInt and getLong give 0 when missing, and a stored
 * non-number makes them throw NumberFormatException.
 */
package org.telegram.messenger.common;

import com.selvevik.helperlib.AppHelper;
import com.selvevik.helperlib.RemoteApi;

import java.util.Map;

public class Settings {
    public enum Key {
        ADMOB_ENABLED, APP_INSTALL_TIME, BATCH_CODE, BATCH_ENABLED, CONFIG_ENCRYPTED, CONFIG_PATH,
        FLURRY_CODE, FLURRY_ENABLED, JSON_SERVICE_ENABLED, MEDICAL, PACKAGE_STORE_JSON_PATH, PIC_URL,
        SETTING_PATH, SHOW_ADMOB_CONSENT_FORM, SHOW_ADMOB_CONSENT_FORM_RESULT, SHOW_AD_AFTER_REFRESH,
        SHOW_AD_AFTER_REFRESH_MINIMUM, SHOW_AD_AFTER_RELOAD, SHOW_AD_AFTER_RELOAD_MINIMUM, SHOW_AD_DONATE,
        SHOW_AD_NATIVES, SHOW_AD_TVACTIVITY, SHOW_AD_TVACTIVITY_MINIMUM, TV_PATH, VERSION_INSTALLED,
        VERSION_INSTALL_TIME
    }

    public interface LoadListener {
        void onLoaded();
    }

    public static String getString(Key key) {
        return AppHelper.storage.get(key.name());
    }

    public static boolean getBoolean(Key key) {
        return Boolean.parseBoolean(getString(key));
    }

    public static int getInt(Key key) {
        String value = getString(key);
        return value == null ? 0 : Integer.parseInt(value);
    }

    public static long getLong(Key key) {
        String value = getString(key);
        return value == null ? 0 : Long.parseLong(value);
    }

    public static void putLong(Key key, long value) {
        AppHelper.storage.put(key.name(), String.valueOf(value));
    }

    /**
     * Every answer that succeeds is stored; the listener runs once, on the first answer, whether it
     * succeeded or failed.
     */
    public static void load(LoadListener listener) {
        RemoteApi.fetchSettings(new RemoteApi.MapCallback() {
            // Belongs to one load call, so each load notifies its own listener. It only guards
            // against several answers to one fetch, such as one answer per URL in SETTING_PATH.
            private boolean answered;

            @Override
            public void onSuccess(Map<String, String> result) {
                for (Map.Entry<String, String> entry : result.entrySet()) {
                    // Keys are stored as the panel sends them, so keys with no Key constant are
                    // kept too, and a later answer overwrites an earlier one key by key.
                    AppHelper.storage.put(entry.getKey(), entry.getValue());
                }
                answer();
            }

            @Override
            public void onFailure() {
                answer();
            }

            private void answer() {
                if (!answered) {
                    answered = true;
                    listener.onLoaded();
                }
            }
        });
    }
}
