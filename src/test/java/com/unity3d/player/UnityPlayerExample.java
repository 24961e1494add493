/*
 * Calls each AdvertModel entry point once, in the order a game would, and prints what appears; it
 * asserts nothing, so it fails only if a call throws.
 */
package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: plays the Unity engine's part (its activity in UnityPlayer.currentActivity), calls the
 * plug-in as a game's scripts do and prints what shows. Run: mvn -B test -Dtest=UnityPlayerExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityPlayerExample {
    @Test
    public void run() {
        // Sends android.util.Log output to stdout, so the plug-in's log lines print alongside the
        // println output.
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;

        AdvertModel advert = AdvertModel.getInstance();
        advert.yszc();
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        System.out.println("protocol popup showing: " + popup.isShowing());

        advert.showBannerInit(activity);
        advert.showInsertAdvertInit();
        advert.showRewardVideoInit();
        // Runs what the inits posted, including the banner's placeholder, so the banner view can
        // be found below.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        View banner = ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
        System.out.println("banner: " + banner.getWidth() + "x" + banner.getHeight() + " px");

        advert.showRewardVideo(b -> System.out.println("RewardVideoBack(" + b + ")"));
        advert.showInsertAdvert();
        // Runs the posted show callbacks, so RewardVideoBack prints only if a video was ready when
        // shown.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
