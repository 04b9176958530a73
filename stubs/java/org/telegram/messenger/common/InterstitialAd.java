// Stand-in for the ad service: logs the interstitial ad it would show.
package org.telegram.messenger.common;

import android.util.Log;

public class InterstitialAd {
    private final AdPlacement placement;

    public InterstitialAd(AdPlacement placement, int minimum) {
        this(placement, minimum, true);
    }

    public InterstitialAd(AdPlacement placement, int minimum, boolean option) {
        this.placement = placement;
        Log.i("InterstitialAd", placement + " prepared, minimum " + minimum);
    }

    public void onAppVisible() {
        Log.i("InterstitialAd", placement + " told the app is visible");
    }
}
