// Stand-in for the Appache ads library (not rebuilt here): the events an ad dialog reports.
package com.appache.appacheads;

public interface AppAcheAdsListener {
    void onAdLoaded();

    void onFailed();

    void onAdClosed();
}
