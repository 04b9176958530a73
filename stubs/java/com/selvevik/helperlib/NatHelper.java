// Stand-in for the native-ad SDK's start, part of the ad service: logs it.
package com.selvevik.helperlib;

import android.util.Log;

public class NatHelper {
    public static void initialize() {
        Log.i("NatHelper", "native ads initialized");
    }
}
