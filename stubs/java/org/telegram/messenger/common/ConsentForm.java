// Stand-in for the ad service: logs the consent form it would show.
package org.telegram.messenger.common;

import android.app.Activity;
import android.util.Log;

public class ConsentForm {
    public static void show(Activity activity) {
        Log.i("ConsentForm", "consent form shown on " + activity.getClass().getSimpleName());
    }
}
