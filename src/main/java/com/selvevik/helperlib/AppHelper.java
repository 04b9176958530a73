/*
 * Keeps process-wide static state for the helper library and sets the order of startup. init must
 * run first: it stores the context, creates the main-thread Handler and the Volley queue, builds
 * the storage objects, and records install and version times in Settings. startServices then
 * launches the background services and calls Settings.load. Only inside that load callback are
 * Batch and Flurry set up, the interstitial units created and the SettingsListener from init
 * notified. The activity lifecycle hooks update the remembered current activity, reload native ads
 * and tell the reload interstitial the app is visible again.
 */
package com.selvevik.helperlib;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.batch.android.Batch;
import com.batch.android.BatchActivityLifecycleHelper;
import com.batch.android.Config;
import com.flurry.android.FlurryAgent;
import com.selvevik.helperlib.Services.HelperService;
import com.selvevik.helperlib.Services.WebJsonService;

import org.json.JSONObject;
import org.telegram.messenger.common.AdPlacement;
import org.telegram.messenger.common.AppInitializer;
import org.telegram.messenger.common.CacheStore;
import org.telegram.messenger.common.ConsentForm;
import org.telegram.messenger.common.CoreInitializer;
import org.telegram.messenger.common.FileStore;
import org.telegram.messenger.common.InterstitialAd;
import org.telegram.messenger.common.NativeAds;
import org.telegram.messenger.common.NetworkStore;
import org.telegram.messenger.common.Settings;
import org.telegram.messenger.common.Storage;

public class AppHelper {
    /**
     * Shared Volley queue that every RemoteApi request is added to; it stays null until init runs.
     */
    private static RequestQueue requestQueue;
    public static Storage storage;
    public static FileStore fileStore;
    public static CacheStore cacheStore;
    public static NetworkStore networkStore;
    /**
     * Context given to init; the Batch branch of startServices casts it to Application, and that
     * cast throws unless init received an Application.
     */
    private static Context context;
    /**
     * Each interstitial stays null until loadAdUnits runs after settings load, and stays null
     * while its SHOW_AD_* flag is off.
     */
    public static InterstitialAd refreshAd;
    public static InterstitialAd reloadAd;
    public static InterstitialAd donateAd;
    public static InterstitialAd tvAd;
    public static NativeAds nativeAds;
    /**
     * Last activity passed to onActivityStart or startServices, as returned by getCurrentActivity.
     */
    private static Activity currentActivity;
    /**
     * Set by init; its LoadedSettings is called at the end of the settings load started in
     * startServices.
     */
    public static SettingsListener loadListener;
    /**
     * Bound to the main looper of the context given to init, so postOnMainThread runs work on the
     * UI thread.
     */
    private static Handler mainHandler;




    /**
     * Builds and loads a new NativeAds object on every resume while both AdMob and native ads are
     * enabled, replacing any previous one.
     */
    public static void onActivityResume(Activity activity){
        if (Settings.getBoolean(Settings.Key.ADMOB_ENABLED) && Settings.getBoolean(Settings.Key.SHOW_AD_NATIVES)) {
            nativeAds = new NativeAds();
            nativeAds.load();
        }
        if (reloadAd!=null){
            reloadAd.onAppVisible();
        }
    }
    public static void onActivityPause(Activity activity){

    }
    /**
     * Android calls onStart before onResume, so both hooks can call onAppVisible on the reload
     * interstitial for a single return to the foreground.
     */
    public static void onActivityStart(Activity activity){
        currentActivity = activity;
        if (reloadAd!=null){
            reloadAd.onAppVisible();
        }
    }
    /**
     * A null stored result marks the form as not yet answered, so it is shown only then, and only
     * while AdMob and the consent form are both enabled.
     */
    public static void showConsentForm(Activity activity) {
        if (Settings.getString(Settings.Key.SHOW_ADMOB_CONSENT_FORM_RESULT) == null) {
            if (Settings.getBoolean(Settings.Key.ADMOB_ENABLED) && Settings.getBoolean(Settings.Key.SHOW_ADMOB_CONSENT_FORM)) {
                ConsentForm.show(activity);
            }
        }
    }

    /**
     * Called from the settings callback in startServices, after Settings has loaded.
     */
    static void prepareAds() {
        loadAdUnits();
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }
    /**
     * Reads versionCode for this app's own package and returns 0 when the lookup throws
     * NameNotFoundException; it needs the context set by init.
     */
    public static int getVersionCode() {
        int v = 0;
        try {
            v = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return v;
    }

    public static Context getContext() {
        return context;
    }

    public static RequestQueue getRequestQueue() {
        return requestQueue;
    }


    /**
     * Must run before anything else in the library. It stores ctx and the listener, creates the
     * Handler and request queue, builds the four stores, runs CoreInitializer, AppInitializer and
     * NatHelper, and only then reads and writes Settings.
     */
    public static void init(Context ctx,SettingsListener listener) {
        context = ctx;
        loadListener = listener;


        mainHandler = new Handler(ctx.getMainLooper());


        requestQueue = Volley.newRequestQueue(ctx);

        CoreInitializer.init();

        storage = new Storage(ctx);
        fileStore = new FileStore(ctx);
        cacheStore = new CacheStore(ctx);
        networkStore = new NetworkStore(ctx);

        AppInitializer.init(ctx);
        NatHelper.initialize();

        // A stored install time of 0 means none was saved yet, so the first launch records the
        // current time and later launches keep it.
        if (Settings.getLong(Settings.Key.APP_INSTALL_TIME) == 0) {
            Settings.putLong(Settings.Key.APP_INSTALL_TIME, System.currentTimeMillis());
        }
        // Whenever the stored version differs from the running versionCode, the version and the
        // time it was first seen are both rewritten. For example, stored 41 with running 42 sets
        // VERSION_INSTALLED to 42 and resets VERSION_INSTALL_TIME to now.
        if (Settings.getLong(Settings.Key.VERSION_INSTALLED) == 0 || Settings.getLong(Settings.Key.VERSION_INSTALLED) != getVersionCode()) {
            Settings.putLong(Settings.Key.VERSION_INSTALLED, getVersionCode());
            Settings.putLong(Settings.Key.VERSION_INSTALL_TIME, System.currentTimeMillis());
        }

    }


    /**
     * The null checks keep an existing refresh, tv or reload interstitial when settings load
     * again, and each minimum comes from the matching *_MINIMUM setting. donateAd has no null
     * check, so while SHOW_AD_DONATE is on it is rebuilt on every call with minimum 0 and the
     * extra false argument.
     */
    private static void loadAdUnits() {
        if (refreshAd == null && Settings.getBoolean(Settings.Key.SHOW_AD_AFTER_REFRESH) ) {
            refreshAd = new InterstitialAd(AdPlacement.REFRESH_PROXY, Settings.getInt(Settings.Key.SHOW_AD_AFTER_REFRESH_MINIMUM));
        }
        if (tvAd == null && Settings.getBoolean(Settings.Key.SHOW_AD_TVACTIVITY)) {
            tvAd = new InterstitialAd(AdPlacement.TVACTIVITY_AD, Settings.getInt(Settings.Key.SHOW_AD_TVACTIVITY_MINIMUM));
        }
        if (reloadAd == null && Settings.getBoolean(Settings.Key.SHOW_AD_AFTER_RELOAD)) {
            reloadAd = new InterstitialAd(AdPlacement.RELOAD_APP, Settings.getInt(Settings.Key.SHOW_AD_AFTER_RELOAD_MINIMUM));
        }
        if (Settings.getBoolean(Settings.Key.SHOW_AD_DONATE)) {
            donateAd = new InterstitialAd(AdPlacement.DONATE_AD, 0,false);
        }
    }

    /**
     * A delay of exactly 0 uses post and any other value uses postDelayed. For example, 500 runs
     * the runnable about half a second later on the main thread.
     */
    public static void postOnMainThread(Runnable runnable, long delayMillis) {
        if (delayMillis == 0) {
            mainHandler.post(runnable);
        } else {
            mainHandler.postDelayed(runnable, delayMillis);
        }
    }

    /**
     * Starts the optional WebJsonService and then the caller's service, and afterwards calls
     * Settings.load whether or not those starts succeeded.
     */
    public static <T extends HelperService> void startServices(Activity activity, Class<T> serviceToLaunch) {
        currentActivity = activity;
        try {
            if (Settings.getBoolean(Settings.Key.JSON_SERVICE_ENABLED)) {
                activity.startService(new Intent(activity, WebJsonService.class));
            }
            activity.startService(new Intent(activity, serviceToLaunch));
        } catch (Exception e) {
            // background start refused: retry as foreground services on Android 8+
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    if (Settings.getBoolean(Settings.Key.JSON_SERVICE_ENABLED)) {
                        activity.startForegroundService(new Intent(activity, WebJsonService.class));
                    }
                    activity.startForegroundService(new Intent(activity, serviceToLaunch));
                } catch (Exception foregroundError) {
                    foregroundError.printStackTrace();
                }
            }
        }

        // Everything below waits for Settings.load to report completion, so analytics, ad units
        // and the listener all see the loaded values.
        Settings.load(new Settings.LoadListener() {
            @Override
            public void onLoaded() {
                // Lifecycle callbacks registered now only see later events, so the activity passed
                // in is reported to Batch directly through onNewIntent and onStart.
                if (Settings.getBoolean(Settings.Key.BATCH_ENABLED)) {
                    Batch.setConfig(new Config(Settings.getString(Settings.Key.BATCH_CODE)));
                    ((Application) AppHelper.getContext()).registerActivityLifecycleCallbacks(new BatchActivityLifecycleHelper());
                    Batch.onNewIntent(activity, activity.getIntent());
                    Batch.onStart(activity);
                }
                if (Settings.getBoolean(Settings.Key.FLURRY_ENABLED)) {
                    new FlurryAgent.Builder()
                            .withLogLevel(Log.VERBOSE)
                            .build(getContext(), Settings.getString(Settings.Key.FLURRY_CODE));
                }

                prepareAds();
                // The init listener is notified last, after the ad units exist.
                loadListener.LoadedSettings();

            }
        });
    }

    /**
     * LoadedSettings is called from startServices once settings have loaded; scanJson takes a JSON
     * object together with a context.
     */
    public interface SettingsListener{
        void scanJson(JSONObject json, Context context);
        void LoadedSettings();
    }

}
