// Stand-in for the Google Mobile Ads class InterstitialAd; no ad ever loads, so there is nothing to show.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    // The listener is not kept: without a loaded ad it would never be called.
    public void setAdListener(AdListener adListener) {
    }

    public void show() {
    }
}
