/*
 * Connects the library to one screen's life cycle. On creation it asks AppHelper to start its
 * services, with ExampleService as the app's own, shows the consent form and requests the proxy
 * server list, then keeps and logs the answer. Start, resume and pause each reach AppHelper after
 * the framework's own handling.
 */
package com.selvevik.helperlib.example;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.selvevik.helperlib.AppHelper;
import com.selvevik.helperlib.RemoteApi;

import org.telegram.messenger.common.ProxyServer;

import java.util.List;

public class ExampleActivity extends Activity {
    /**
     * Null until a list arrives; a failed fetch leaves it null, and ExampleRun waits for it to be
     * set.
     */
    public List<ProxyServer> servers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppHelper.startServices(this, ExampleService.class);
        AppHelper.showConsentForm(this);
        RemoteApi.fetchServerList(new RemoteApi.ListCallback() {
            @Override
            public void onSuccess(List<ProxyServer> serverList) {
                servers = serverList;
                for (ProxyServer server : serverList) {
                    Log.i(ExampleApp.TAG, "proxy server " + server.ip + ":" + server.port + " secret " + server.secret);
                }
            }

            @Override
            public void onFailure() {
                Log.w(ExampleApp.TAG, "server list failed");
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppHelper.onActivityStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppHelper.onActivityResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppHelper.onActivityPause(this);
    }
}
