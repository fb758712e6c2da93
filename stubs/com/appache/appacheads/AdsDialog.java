// Stand-in for the Appache ads library (not rebuilt here): a full-screen ad that "loads" on a later
// turn of the main looper, and whose show() draws nothing and closes on a later turn.
package com.appache.appacheads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;

public class AdsDialog {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AppAcheAdsListener listener;
    private boolean loaded;

    public void setListener(AppAcheAdsListener listener) {
        this.listener = listener;
    }

    public void LoadAd(String appId, Context context) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (listener != null) listener.onAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show(FragmentManager fragmentManager, String tag) {
        loaded = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdClosed();
            }
        });
    }
}
