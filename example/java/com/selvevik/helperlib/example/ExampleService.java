/*
 * The app's own service handed to AppHelper.startServices; it only logs its start and asks not to
 * be recreated if killed.
 */
package com.selvevik.helperlib.example;

import android.content.Intent;
import android.util.Log;

import com.selvevik.helperlib.Services.HelperService;

public class ExampleService extends HelperService {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(ExampleApp.TAG, "ExampleService started");
        return START_NOT_STICKY;
    }
}
