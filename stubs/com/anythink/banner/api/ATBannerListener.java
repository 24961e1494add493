package com.anythink.banner.api;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

/**
 * Stand-in for the AnyThink ad SDK (not served by any registry here): banner callbacks.
 */
public interface ATBannerListener {
    void onBannerLoaded();

    void onBannerFailed(AdError errorCode);

    void onBannerClicked(ATAdInfo entity);

    void onBannerShow(ATAdInfo entity);

    void onBannerClose(ATAdInfo entity);

    void onBannerAutoRefreshed(ATAdInfo entity);

    void onBannerAutoRefreshFail(AdError errorCode);
}
