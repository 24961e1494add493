/*
 * Drives AdvertModel under Robolectric as the game would, placing a fresh Activity in
 * UnityPlayer.currentActivity before each test and checking what reaches the screen and the
 * callbacks. Ad behaviour comes from the stub SDK classes, which post their load and show
 * callbacks to the main looper, so each test idles or steps that looper before asserting.
 * AdvertModel's private statics (the cached activity, the interstitial, its handler and timer) are
 * reached by reflection through staticField, so renaming any of them breaks these tests.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.anythink.banner.api.ATBannerView;
import com.anythink.interstitial.api.ATInterstitial;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

@RunWith(RobolectricTestRunner.class)
public class AdvertModelTest {
    private Activity activity;
    private AdvertModel advert;

    @Before
    public void startAsTheGame() throws Exception {
        // AdvertModel caches the engine's activity in a static field that outlives one test.
        staticField("unityActivity").set(null, null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Because the cache was cleared above, AdvertModel picks up this activity rather than an
        // earlier test's destroyed one.
        UnityPlayer.currentActivity = activity;
        advert = AdvertModel.getInstance();
    }

    @Test
    public void protocolPopupShowsTwoLinksAndAgreeStoresNotFirst() {
        advert.yszc();
        // Robolectric records the last PopupWindow shown in the app, which is the protocol popup
        // opened by yszc.
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        Spanned notice = (Spanned) ((TextView) popup.getContentView().findViewById(id("text"))).getText();
        ClickableSpan[] links = notice.getSpans(0, notice.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        // Pins both links at four characters each, one character apart: 18 to 22 and 23 to 27. Any
        // edit to the notice text before or inside the links means updating these offsets.
        assertEquals("18-22 23-27", notice.getSpanStart(links[0]) + "-" + notice.getSpanEnd(links[0])
                + " " + notice.getSpanStart(links[1]) + "-" + notice.getSpanEnd(links[1]));

        popup.getContentView().findViewById(id("sure")).performClick();
        assertFalse(popup.isShowing());
        // The default of true makes this pass only if agreeing actually wrote false under
        // install/isFirst.
        assertFalse(activity.getSharedPreferences("install", Context.MODE_PRIVATE).getBoolean("isFirst", true));
    }

    @Test
    public void declineStoresFirstClosesAndExits() {
        advert.yszc();
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        SecurityManager previous = System.getSecurityManager();
        // Permits everything except System.exit, which becomes an exception, so the decline path's
        // exit can be observed without ending the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            popup.getContentView().findViewById(id("sure_no")).performClick();
            // Reached only if declining returns without calling System.exit.
            fail("the process did not end");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        // Asserted after the exit attempt, so closing the popup and storing isFirst must both
        // happen before exit is called; the default of false fails the check if nothing was
        // written.
        assertFalse(popup.isShowing());
        assertTrue(activity.getSharedPreferences("install", Context.MODE_PRIVATE).getBoolean("isFirst", false));
    }

    @Test
    public void linksOpenTheAgreementAndPrivacyPages() {
        advert.yszc();
        TextView text = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(id("text"));
        Spanned notice = (Spanned) text.getText();
        ClickableSpan[] links = notice.getSpans(0, notice.length(), ClickableSpan.class);
        // Expected URL and title for each link in span order: the first link opens user.html, the
        // second privacy.html.
        String[][] pages = {{"file:///android_asset/user.html", "服务协议"}, {"file:///android_asset/privacy.html", "隐私政策"}};
        for (int i = 0; i < pages.length; i++) {
            links[i].onClick(text);
            // Robolectric only records the started intent, so the page activity is built from it
            // by hand below.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(AdWebViewActivity.class.getName(), intent.getComponent().getClassName());
            AdWebViewActivity page = Robolectric.buildActivity(AdWebViewActivity.class, intent).setup().get();
            assertEquals(pages[i][1], page.getTitle());
            // The WebView is the only view set, so it is the first child of android.R.id.content.
            WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
            // Robolectric's WebView shadow records the requested URL instead of fetching it.
            assertEquals(pages[i][0], shadowOf(webView).getLastLoadedUrl());
        }
    }

    @Test
    public void bannerSitsAtTheTopAndCloseRemovesOnlyTheBanner() {
        advert.showBannerInit(activity);
        // The stub banner adds its placeholder in a posted task, so the close target exists only
        // after the looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Expects the banner's container to be the last child added to the content frame.
        ViewGroup container = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        assertEquals(Gravity.TOP, ((FrameLayout.LayoutParams) container.getLayoutParams()).gravity);
        ATBannerView banner = (ATBannerView) container.getChildAt(0);
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        assertEquals(width, banner.getLayoutParams().width);
        // The cast truncates before the integer division; for a 1080-px-wide screen, 1080 /
        // 7.111111 = 151.87, truncated to 151, then 151 / 3 = 50.
        assertEquals((int) (width / 7.111111F) / 3, banner.getLayoutParams().height);

        // The loaded banner's close tap.
        banner.getChildAt(0).performClick();
        // Only the ATBannerView is detached; its container stays a child of the content frame.
        assertNull(banner.getParent());
        assertSame(content, container.getParent());
    }

    @Test
    public void interstitialShowsWhenReadyAndLoadsAgainAfterClose() throws Exception {
        advert.showInsertAdvertInit();
        try {
            // Read by reflection because AdvertModel keeps the interstitial and its handler in
            // private statics.
            ATInterstitial ad = (ATInterstitial) staticField("mInterstitialAd").get(null);
            Handler handler = (Handler) staticField("mHandler").get(null);
            // The timer's show before any ad is cached loads and comes back later.
            handler.handleMessage(handler.obtainMessage(0));
            // A pending what=0 message shows that the not-ready branch queued a later retry.
            assertTrue(handler.hasMessages(0));
            // idle runs only tasks that are already due, so the stub's posted load runs while the
            // delayed retry stays queued.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(ad.isAdReady());
            advert.showInsertAdvert();
            // show spends the ready flag at once; the close it posts then starts a new load, which
            // is why the ad is ready again after the next idle.
            assertFalse(ad.isAdReady());
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(ad.isAdReady());

            // What the timer sends when its delay is up.
            handler.sendEmptyMessage(0);
            // Runs just this message, so the ready ad is shown and spent while the
            // close-and-reload that show posts has not run yet.
            shadowOf(Looper.getMainLooper()).runOneTask();
            assertFalse(ad.isAdReady());
        } finally {
            ((Timer) staticField("timer").get(null)).cancel();
        }
    }

    @Test
    public void rewardVideoReportsTheRewardOnlyAfterAShow() {
        advert.showRewardVideoInit();
        List<Boolean> results = new ArrayList<>();
        // This first call comes before any rewarded video is ready, so nothing is reported even
        // after the looper runs.
        advert.showRewardVideo(results::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(), results);

        // The video is ready by now, and the stub's show reports reward and then close, so exactly
        // one true arrives.
        advert.showRewardVideo(results::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(true), results);
    }

    /**
     * Looks up a view id by name in the app's resources; getIdentifier returns 0 for an unknown
     * name, and findViewById then finds nothing.
     */
    private int id(String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    /**
     * Gives access to a private static of AdvertModel; get and set take null as the instance.
     */
    private static Field staticField(String name) throws NoSuchFieldException {
        Field field = AdvertModel.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
