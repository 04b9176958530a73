package com.selvevik.helperlib;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.selvevik.helperlib.example.ExampleApp;
import com.selvevik.helperlib.panel.PanelServer;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.telegram.messenger.common.Settings;

import java.net.URI;
import java.util.function.BooleanSupplier;

/** Starts the panel replacement where the example's SETTING_PATH points, and waits on Volley's answers. */
public abstract class PanelTestBase {
    protected ExampleApp app;
    protected PanelServer panel;

    @Before
    public void startPanel() throws Exception {
        // The cast holds because the test application is the example's ExampleApp.
        app = (ExampleApp) RuntimeEnvironment.getApplication();
        // Listens on the port of the stored SETTING_PATH, so the app's requests reach it without
        // any change to settings.
        panel = PanelServer.start(URI.create(Settings.getString(Settings.Key.SETTING_PATH)).getPort());
    }

    /** Volley answers on the main looper: runs it until done, for ten seconds at most. */
    protected static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // done is checked before each wait, so an answer already in costs no sleep. The test fails
        // after ten seconds.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("no answer in time", System.currentTimeMillis() < end);
            // Gives Volley's network threads time to post their answers before the looper runs
            // again.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The host's part: creates and starts each service that the app asked for. */
    @SuppressWarnings("unchecked")
    protected void startRequestedServices() throws ClassNotFoundException {
        Intent intent;
        // getNextStartedService pops the recorded starts in request order until none is left.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> service = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            // Each service gets flags 0 and startId 1.
            Robolectric.buildService(service, intent).create().startCommand(0, 1);
        }
    }
}
