// Stand-in for Google Mobile Ads (not rebuilt here): the events an interstitial reports.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
