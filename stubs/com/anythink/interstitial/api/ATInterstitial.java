package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.ATAdInfo;

/**
 * Stand-in for the AnyThink ad SDK (not served by any registry here): load() makes the ad ready,
 * show() spends it and reports show then close; callbacks are posted to the main looper.
 */
public class ATInterstitial {
    private ATInterstitialListener listener;
    private boolean ready;

    public ATInterstitial(Context context, String placementId) {
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    public boolean isAdReady() {
        return ready;
    }

    /**
     * Always succeeds here after one main-looper post; the AnyThink SDK requests an ad and can
     * call onInterstitialAdLoadFail instead.
     */
    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = true;
            listener.onInterstitialAdLoaded();
        });
    }

    public void show(Activity activity) {
        if (ready) {
            ready = false;
            ATAdInfo info = new ATAdInfo();
            new Handler(Looper.getMainLooper()).post(() -> {
                listener.onInterstitialAdShow(info);
                listener.onInterstitialAdClose(info);
            });
        }
    }
}
