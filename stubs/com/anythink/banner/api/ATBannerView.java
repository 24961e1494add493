package com.anythink.banner.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;

/**
 * Stand-in for the AnyThink ad SDK (not served by any registry here): loadAd() shows a solid
 * placeholder and reports loaded and show; a tap on the placeholder reports close, as a banner's
 * close button does.
 */
public class ATBannerView extends FrameLayout {
    private ATBannerListener listener;

    public ATBannerView(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
    }

    public void setBannerAdListener(ATBannerListener listener) {
        this.listener = listener;
    }

    /**
     * Always succeeds here after one main-looper post, and setPlacementId is ignored; the AnyThink
     * SDK requests an ad for the placement and can call onBannerFailed instead.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            ATAdInfo info = new ATAdInfo();
            TextView placeholder = new TextView(getContext());
            placeholder.setText("Ad");
            placeholder.setGravity(Gravity.CENTER);
            placeholder.setTextColor(Color.WHITE);
            placeholder.setBackgroundColor(Color.parseColor("#3F51B5"));
            placeholder.setOnClickListener(v -> listener.onBannerClose(info));
            addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            listener.onBannerLoaded();
            listener.onBannerShow(info);
        });
    }
}
