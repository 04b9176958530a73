package com.selvevik.helperlib.example;

import com.selvevik.helperlib.PanelTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Runs the example app as a device would, against the panel replacement: `mvn -q test -Dtest=ExampleRun`.
 * Its name keeps it out of `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun extends PanelTestBase {
    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        // Robolectric only records startService calls. This runs each one, so WebJsonService
        // fetches the package JSON.
        startRequestedServices();
        // Done only when the settings, the package JSON and the server list have all arrived.
        idleUntil(() -> app.settingsLoaded > 0 && app.packageJson != null && activity.servers != null);
    }
}
