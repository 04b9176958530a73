/*
 * The four slots an InterstitialAd can be created for.
 */
package org.telegram.messenger.common;

public enum AdPlacement {
    REFRESH_PROXY, TVACTIVITY_AD, RELOAD_APP, DONATE_AD
}
