// Stand-in for the Appache ads library (not rebuilt here): a full-screen ad that loads and closes
// like the Google Mobile Ads stand-in's interstitial, which it runs on.
package com.appache.appacheads;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

public class AdsDialog {
    private final InterstitialAd ad = new InterstitialAd(null);

    public void setListener(final AppAcheAdsListener listener) {
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                listener.onAdLoaded();
            }

            @Override
            public void onAdClosed() {
                listener.onAdClosed();
            }
        });
    }

    public void LoadAd(String appId, Context context) {
        ad.loadAd(null);
    }

    public boolean isLoaded() {
        return ad.isLoaded();
    }

    public void show(FragmentManager fragmentManager, String tag) {
        ad.show();
    }
}
