// Stand-in for the Batch push service's SDK, which is not served: it logs what it is given.
package com.batch.android;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class Batch {
    public static void setConfig(Config config) {
        Log.i("Batch", "config " + config.apiKey);
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        Log.i("Batch", "new intent " + intent);
    }

    public static void onStart(Activity activity) {
        Log.i("Batch", "start " + activity.getClass().getSimpleName());
    }
}
