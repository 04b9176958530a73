/*
 * Calls AppHelper.init with itself as the listener when the process starts, then records that
 * listener's callbacks. scanJson keeps the latest package JSON, and LoadedSettings counts each
 * settings load and logs the config path and which of the four interstitial ads AppHelper holds.
 */
package com.selvevik.helperlib.example;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.selvevik.helperlib.AppHelper;

import org.json.JSONObject;
import org.telegram.messenger.common.Settings;

public class ExampleApp extends Application implements AppHelper.SettingsListener {
    static final String TAG = "ExampleApp";
    /**
     * A count rather than a flag, so ServicesTest can check the settings setup ran exactly once.
     */
    public int settingsLoaded;
    public JSONObject packageJson;

    @Override
    public void onCreate() {
        super.onCreate();
        AppHelper.init(this, this);
    }

    @Override
    public void scanJson(JSONObject json, Context context) {
        packageJson = json;
        Log.i(TAG, "package JSON from " + context.getClass().getSimpleName() + ": " + json);
    }

    @Override
    public void LoadedSettings() {
        settingsLoaded++;
        Log.i(TAG, "settings loaded: config path " + Settings.getString(Settings.Key.CONFIG_PATH)
                + ", ads: refresh " + (AppHelper.refreshAd != null) + ", reload " + (AppHelper.reloadAd != null)
                + ", TV " + (AppHelper.tvAd != null) + ", donate " + (AppHelper.donateAd != null));
    }
}
