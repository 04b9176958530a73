package com.selvevik.helperlib.Services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The base of the library's and the app's services. */
public abstract class HelperService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to these services.
        return null;
    }
}
