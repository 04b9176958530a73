/*
 * On each start command, requests the package-store JSON through RemoteApi and passes a successful
 * answer to AppHelper.loadListener's scanJson, with the service as context; a failure is dropped
 * silently.
 */
package com.selvevik.helperlib.Services;

import android.content.Intent;

import com.selvevik.helperlib.AppHelper;
import com.selvevik.helperlib.RemoteApi;

import org.json.JSONObject;

/** Fetches the package-store JSON and hands it to the app's scanJson. */
public class WebJsonService extends HelperService {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        RemoteApi.fetchPackageJson(new RemoteApi.JsonCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                AppHelper.loadListener.scanJson(json, WebJsonService.this);
            }

            @Override
            public void onFailure() {
            }
        });
        // Not sticky: a killed service is not restarted to fetch again.
        return START_NOT_STICKY;
    }
}
