// Stand-in for the Appache ads library (not rebuilt here): an icon ad that "loads" on a later turn
// of the main looper, whose image is a plain solid square and whose show() draws nothing.
package com.appache.appacheads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;

public class AdsIcon {
    private boolean loaded;

    public void LoadAd(String appId, Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public Bitmap getImage() {
        Bitmap image = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.rgb(255, 143, 0));
        return image;
    }

    public void show(FragmentManager fragmentManager, String tag) {
    }
}
