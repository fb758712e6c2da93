/*
 * Shows a fullscreen interstitial ad on launch, then opens MainActivity and finishes itself so
 * Back does not return here. The ad callbacks and a delayed runnable share the Started flag, so
 * only the first of ad load or timeout acts. The main screen opens either when the shown ad is
 * closed or when the timeout wins.
 */
package com.dalvabex.liedetectorimitation;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class SplashActivity extends AppCompatActivity {
    InterstitialAd mInterstitialAd;
    boolean Started;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        AdRequest adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.ID_DEVICE)).build();
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.AdMob_banner_full));
        mInterstitialAd.loadAd(adRequest);

        mInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                // Started stops the ad from being shown twice and blocks the timeout runnable from
                // also opening MainActivity.
                if (!Started) {
                    Started = true;
                    mInterstitialAd.show();
                }
            }

            @Override
            public void onAdClosed() {
                // Runs only after a shown ad is closed, so this is the one way to MainActivity
                // when the ad wins.
                Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(mainIntent);
                SplashActivity.this.finish();
            }
        });
        // Fall back to the main screen if no ad has been shown within 5 seconds
        Handler DelayedStart = new Handler();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // An ad that loads after this has run is never shown. Nothing opens once the user
                // has left.
                if (!Started && !isFinishing()) {
                    Started = true;
                    Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
                    startActivity(mainIntent);
                    SplashActivity.this.finish();
                }
            }
        };
        // The 5000 ms count starts in onCreate, so ad loading and the timeout both start at
        // launch. The Handler is bound to the main thread's looper because onCreate runs there.
        DelayedStart.postDelayed(r, 5000);
    }
}
