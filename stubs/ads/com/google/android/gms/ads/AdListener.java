// Stand-in for the Google Mobile Ads class AdListener; no ad ever loads, so onAdLoaded is never called.
package com.google.android.gms.ads;

public class AdListener {

    public void onAdLoaded() {
    }
}
