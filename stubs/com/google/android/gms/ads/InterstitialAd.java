// Stand-in for AdMob's InterstitialAd: never loads by itself; a test's InterstitialAd.markLoaded() makes it loaded, and show() then closes it as the user would.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Test hook: the static {@link #markLoaded()} plays the ad server answering the latest request
 * (that ad's isLoaded() becomes true, onAdLoaded is called). show() then reports onAdClosed, as
 * when the user closes the ad.
 */
public class InterstitialAd {

    private static InterstitialAd lastRequested;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    // The request stays pending until a test marks the ad loaded.
    public void loadAd(AdRequest adRequest) {
        // Only the latest request can be marked loaded; AdMob loads each ad on its own.
        lastRequested = this;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public static void markLoaded() {
        final InterstitialAd ad = lastRequested;
        lastRequested = null;
        if (ad == null) {
            return;
        }
        ad.loaded = true;
        ad.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (ad.adListener != null) {
                    ad.adListener.onAdLoaded();
                }
            }
        });
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        // Only onAdClosed is posted, at once; AdMob first reports onAdOpened and closes when the
        // user dismisses the ad.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }
        });
    }

}
