/*
 * Checks the service start-up chain, both through the example activity and with WebJsonService
 * started on its own, against the panel replacement.
 */
package com.selvevik.helperlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selvevik.helperlib.Services.WebJsonService;
import com.selvevik.helperlib.example.ExampleActivity;
import com.selvevik.helperlib.example.ExampleService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.telegram.messenger.common.Settings;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest extends PanelTestBase {
    @Test
    public void startServicesStartsBothServicesAndSetsUpOnceFromTheFirstSettingsAnswer() throws Exception {
        String url = Settings.getString(Settings.Key.SETTING_PATH);
        // Two settings URLs mean two settings answers, yet the setup that follows must run only
        // once.
        AppHelper.storage.put(Settings.Key.SETTING_PATH.name(), url + "@@@!!" + url);
        Robolectric.buildActivity(ExampleActivity.class).setup();

        // Started services are recorded in order: the library's WebJsonService first, then the
        // app's ExampleService.
        assertEquals(WebJsonService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(ExampleService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        idleUntil(() -> app.settingsLoaded > 0);
        // Extra time lets the second URL's answer arrive, so a second setup would show as
        // settingsLoaded 2.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, app.settingsLoaded);
        assertEquals("example-flurry-key", Settings.getString(Settings.Key.FLURRY_CODE));
        // After setup three interstitials exist and tvAd stays null, matching the settings this
        // panel serves.
        assertNotNull(AppHelper.refreshAd);
        assertNotNull(AppHelper.reloadAd);
        assertNotNull(AppHelper.donateAd);
        assertNull(AppHelper.tvAd);
    }

    @Test
    public void webJsonServiceHandsThePackageJsonToScanJson() throws Exception {
        // Built and started directly, without the activity or AppHelper.startServices.
        Robolectric.buildService(WebJsonService.class).create().startCommand(0, 1);
        idleUntil(() -> app.packageJson != null);
        assertEquals(panel.data.getJSONObject("package").toString(), app.packageJson.toString());
    }
}
