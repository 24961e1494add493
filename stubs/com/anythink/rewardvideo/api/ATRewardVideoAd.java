package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.ATAdInfo;

/**
 * Stand-in for the AnyThink ad SDK (not served by any registry here): load() makes the video ready,
 * show() spends it and reports play start, reward, play end and close; callbacks are posted to the
 * main looper.
 */
public class ATRewardVideoAd {
    private ATRewardVideoListener listener;
    private boolean ready;

    public ATRewardVideoAd(Context context, String placementId) {
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public boolean isAdReady() {
        return ready;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = true;
            listener.onRewardedVideoAdLoaded();
        });
    }

    /**
     * Plays nothing here: one post fires all four callbacks, with the reward always included; the
     * AnyThink SDK plays a real video first.
     */
    public void show(Activity activity) {
        if (ready) {
            ready = false;
            ATAdInfo info = new ATAdInfo();
            new Handler(Looper.getMainLooper()).post(() -> {
                listener.onRewardedVideoAdPlayStart(info);
                listener.onReward(info);
                listener.onRewardedVideoAdPlayEnd(info);
                listener.onRewardedVideoAdClosed(info);
            });
        }
    }
}
