// Stand-in for AdMob's RewardedVideoAd: never loads by itself; a test's RewardedVideoAd.markLoaded() makes it loaded, and show() then plays it through to the reward.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

/**
 * Test hook: the static {@link #markLoaded()} plays the ad server answering the latest request
 * (isLoaded() becomes true, onRewardedVideoAdLoaded is called). show() then reports, in order:
 * opened, started, completed, rewarded (one "reward"), closed, as when the user watches the whole
 * video.
 */
public class RewardedVideoAd {

    private static RewardedVideoAd lastRequested;

    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    // The request stays pending until a test marks the ad loaded.
    public void loadAd(String adUnitId, AdRequest adRequest) {
        lastRequested = this;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public static void markLoaded() {
        final RewardedVideoAd ad = lastRequested;
        lastRequested = null;
        if (ad == null) {
            return;
        }
        ad.loaded = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ad.listener != null) {
                    ad.listener.onRewardedVideoAdLoaded();
                }
            }
        });
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        final RewardedVideoAdListener watcher = listener;
        if (watcher == null) {
            return;
        }
        // All five callbacks run in one posted task with no video; AdMob spreads them over
        // playback and closing, and sends onRewarded only if the video is watched far enough.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                watcher.onRewardedVideoAdOpened();
                watcher.onRewardedVideoStarted();
                watcher.onRewardedVideoCompleted();
                watcher.onRewarded(new RewardItem() {
                    @Override
                    public String getType() {
                        return "reward";
                    }

                    @Override
                    public int getAmount() {
                        return 1;
                    }
                });
                watcher.onRewardedVideoAdClosed();
            }
        });
    }

    /**
     * Does nothing; AdMob pauses the ad's playback.
     */
    public void pause(Context context) {
    }

    public void resume(Context context) {
    }

    // Releases the ad: the listener is dropped and nothing stays loaded.
    public void destroy(Context context) {
        listener = null;
        loaded = false;
        if (lastRequested == this) {
            lastRequested = null;
        }
    }

}
