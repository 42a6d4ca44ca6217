/*
 * Stand-in for the AdMob SDK's InterstitialAd, which no registry here serves. Ads are not rebuilt:
 * loading one does nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * Does nothing; no ad ever loads.
     */
    public void loadAd(AdRequest request) {
    }
}
