// Stand-in for Unity Ads (not rebuilt here): the video is "ready" a turn of the main looper after
// initialize, and show() plays nothing.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class UnityAds {
    private static boolean initialized;
    private static boolean ready;

    public static void initialize(Activity activity, String gameId, Object listener) {
        initialized = true;
        ready = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ready = true;
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isReady() {
        return ready;
    }

    public static void show(Activity activity) {
    }
}
