/*
 * Robolectric tests of AppHelper's start-up, activity hooks, consent form and main-thread posting.
 * They run in the example Application, whose onCreate has already called init once. Each test puts
 * the storage switches it needs just before the call they affect.
 */
package com.selvevik.helperlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.telegram.messenger.common.Settings;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class AppHelperTest {
    @Test
    public void initStoresStartingSettingsFirstRunOnceAndVersionOnChange() {
        // The example's Application has run init once already.
        assertEquals("true", Settings.getString(Settings.Key.JSON_SERVICE_ENABLED));
        // init stored the version code, 1 in this app, as VERSION_INSTALLED.
        assertEquals(1, AppHelper.getVersionCode());
        assertEquals(1, Settings.getLong(Settings.Key.VERSION_INSTALLED));
        long firstRun = Settings.getLong(Settings.Key.APP_INSTALL_TIME);
        assertNotEquals(0, firstRun);

        // Pretend version 41 was installed at time 5, so the next init sees a version change.
        Settings.putLong(Settings.Key.VERSION_INSTALLED, 41);
        Settings.putLong(Settings.Key.VERSION_INSTALL_TIME, 5);
        // Passes back the listener AppHelper already holds, so the re-init keeps the same
        // listener.
        AppHelper.init(RuntimeEnvironment.getApplication(), AppHelper.loadListener);

        // The first-run time is written once and survives re-init. The version and its install
        // time are refreshed because 41 differs from the current 1.
        assertEquals(firstRun, Settings.getLong(Settings.Key.APP_INSTALL_TIME));
        assertEquals(1, Settings.getLong(Settings.Key.VERSION_INSTALLED));
        assertNotEquals(5, Settings.getLong(Settings.Key.VERSION_INSTALL_TIME));
    }

    @Test
    public void activityHooksKeepTheCurrentActivityAndLoadNativeAdsWhileBothSwitchesAreOn() {
        // get() without setup leaves the activity uncreated, so the hooks are called by hand.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        AppHelper.onActivityStart(activity);
        assertSame(activity, AppHelper.getCurrentActivity());

        // Cleared first so the checks show whether this resume created the native ads.
        AppHelper.nativeAds = null;
        AppHelper.storage.put(Settings.Key.ADMOB_ENABLED.name(), "true");
        AppHelper.onActivityResume(activity);
        // ADMOB_ENABLED alone is not enough: with SHOW_AD_NATIVES unset, resume loads nothing.
        assertNull(AppHelper.nativeAds);
        AppHelper.storage.put(Settings.Key.SHOW_AD_NATIVES.name(), "true");
        AppHelper.onActivityResume(activity);
        assertNotNull(AppHelper.nativeAds);
    }

    @Test
    public void consentFormIsShownOnlyWhileNoResultIsStoredAndBothSwitchesAreOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        AppHelper.storage.put(Settings.Key.ADMOB_ENABLED.name(), "true");
        AppHelper.showConsentForm(activity);
        // With only one switch on, the stub logs nothing under ConsentForm, so the form was not
        // shown.
        assertTrue(ShadowLog.getLogsForTag("ConsentForm").isEmpty());

        AppHelper.storage.put(Settings.Key.SHOW_ADMOB_CONSENT_FORM.name(), "true");
        AppHelper.showConsentForm(activity);
        // Both switches on and no result stored: shown once.
        assertEquals(1, ShadowLog.getLogsForTag("ConsentForm").size());

        AppHelper.storage.put(Settings.Key.SHOW_ADMOB_CONSENT_FORM_RESULT.name(), "granted");
        AppHelper.showConsentForm(activity);
        // Any stored result stops the form from being shown again, so the log count stays 1.
        assertEquals(1, ShadowLog.getLogsForTag("ConsentForm").size());
    }

    @Test
    public void postOnMainThreadRunsNowOrAfterTheDelay() {
        AtomicInteger ran = new AtomicInteger();
        AppHelper.postOnMainThread(ran::incrementAndGet, 0);
        AppHelper.postOnMainThread(ran::incrementAndGet, 1000);
        // idle runs only tasks already due on the paused clock, so the zero-delay task runs and
        // the 1000 ms one waits.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ran.get());
        // Moving the clock forward 1000 ms makes the second task due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(2, ran.get());
    }
}
