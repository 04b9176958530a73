// Stand-in for the ad service: logs the native ads it would load.
package org.telegram.messenger.common;

import android.util.Log;

public class NativeAds {
    public void load() {
        Log.i("NativeAds", "native ads loaded");
    }
}
