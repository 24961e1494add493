/*
 * Resolves the Unity player's current activity by reflection and uses it as the shared context for
 * three ad formats and a consent dialog. The init methods create the static ad objects and must
 * run before the matching show methods. For interstitials, a timer posts message 0 to a handler 60
 * seconds after init; the handler shows a ready ad or reloads and retries, and each close reloads
 * and schedules the next show. For rewarded video, showRewardVideo stores a listener, onReward
 * marks the reward, and the close callback reports it. The consent dialog records the user's
 * choice in shared preferences.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class AdvertModel {
    /**
     * Set only in getActivity, to the same object as unityActivity, which is why the show methods
     * can cast it to Activity.
     */
    private static Context context;
    private static String TAG = "AdvertModel";

    private static Activity unityActivity;
    /**
     * Created in showInsertAdvertInit and reused by the interstitial close callback to schedule
     * each later show.
     */
    private static Timer timer;
    private CustomPopWindow protocolPop;

    private static String rewardVideoPlacementId="YOUR_REWARD_VIDEO_PLACEMENT_ID";
    private static String interstitialPlacementId="YOUR_INTERSTITIAL_PLACEMENT_ID";
    private static String bannerPlacementId = "YOUR_BANNER_PLACEMENT_ID";

    private AdvertModel() {

    }

    //Holder
    private static class AdvertModelClassHolder {
        /**
         * The holder class is initialised on first access, so the singleton is built lazily, and
         * the JVM's class initialisation makes that creation happen once.
         */
        private final static AdvertModel instance = new AdvertModel();
    }

    /**
     * Calls getActivity first so that context is resolved before a caller reaches the init methods
     * that pass it to the ad SDK.
     */
    public static AdvertModel getInstance() {
        getActivity();
        return AdvertModelClassHolder.instance;
    }

    /**
     * Reads the static currentActivity field of UnityPlayer by reflection; the argument to get is
     * ignored for a static field. On any of the three failures it prints the message and returns
     * null, and since unityActivity stays null the lookup is retried on the next call. Once found,
     * the activity is cached and never looked up again.
     */
    static Activity getActivity(){
        if (null == unityActivity) {
            try {
                Class c = Class.forName("com.unity3d.player.UnityPlayer");
                unityActivity = (Activity) c.getDeclaredField("currentActivity").get(c);
                context=unityActivity;
            } catch (ClassNotFoundException e) {
                System.out.println("kadaj=1=" + e.getMessage());
            } catch (IllegalAccessException e) {
                System.out.println("kadaj=2=" + e.getMessage());
            } catch (NoSuchFieldException e) {
                System.out.println("kadaj=3=" + e.getMessage());
            }
        }

        return unityActivity;
    }

    /**
     * Does not wait for the load it starts, so when nothing is cached the caller sees no ad and
     * has to call again later.
     */
    public void showInsertAdvert(){
        if (mInterstitialAd.isAdReady()) {
            mInterstitialAd.show((Activity) context);
        } else {
            //Load again when no ad cache exists.
            mInterstitialAd.load();
        }
    }

    public void showInsertAdvertInit(){
        if (mInterstitialAd == null) {
            mInterstitialAd = new ATInterstitial(context, interstitialPlacementId);
        }
        mInterstitialAd.setAdListener(new ATInterstitialListener() {
            @Override
            public void onInterstitialAdLoaded() {

                //当您提前缓存广告，并且广告缓存成功时，会走这个回调
            }

            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                //"加载广告失败！"
                Log.e(TAG, "onInterstitialAdLoadFail:" + adError.getFullErrorInfo());
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo entity) {
                //"广告被点击！"
            }

            @Override
            public void onInterstitialAdShow(ATAdInfo entity) {
                //广告展示
            }

            // Reloads at once so an ad is likely cached by the time the next timed show fires,
            // then picks that show's delay.
            @Override
            public void onInterstitialAdClose(ATAdInfo entry) {
                //广告的关闭按钮被点击，或者，广告展示结束用户自己关闭了广告。
                mInterstitialAd.load();

                int[] delays = {45000, 60000, 90000};

                int MIN = 0;
                int MAX = 2;
                Random random = new Random();
                // nextInt(3) returns 0, 1 or 2, so every entry of delays can be chosen; for
                // example 2 gives 90000 ms, so the next show comes 90 seconds after this close.
                int position = random.nextInt(MAX - MIN + 1);

                int delay = delays[position];
                // The timer task runs on the Timer's own background thread, so it only posts
                // message 0 and leaves showing the ad to mHandler's thread.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = 0;
                        mHandler.sendMessage(message);
                    }
                }, delay);
            }

            @Override
            public void onInterstitialAdVideoStart(ATAdInfo entity) {
                //只有视频格式广告，才会触发以下回调
                //视频广告开始播放
            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo entity) {
                //视频广告播放结束
            }

            @Override
            public void onInterstitialAdVideoError(AdError adError) {
                //视频广告播放失败
                Log.e(TAG, "onInterstitialAdVideoError:" + adError.getFullErrorInfo());

            }
        });

        //开始加载广告，当您得到广告回调onInterstitialAdLoaded时，可以开始展示了

        mInterstitialAd.load();
        // The no-argument Handler binds to the Looper of the calling thread, so this method must
        // run on a thread that has one, such as the main thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    case 0:
                        // unityActivity is the same object as context here; a successful show
                        // chains the next one through the close callback.
                        if (mInterstitialAd.isAdReady()) {
                            mInterstitialAd.show(unityActivity);
                        } else {
                            // No ad is cached, so no close would schedule the next show: load
                            // again and come back in 60 seconds.
                            mInterstitialAd.load();
                            mHandler.sendEmptyMessageDelayed(0, 60 * 1000);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        //插屏广告
        timer = new Timer();
        // The first interstitial comes 60 seconds after init; every later one is scheduled from
        // the close callback or the 60-second retry in the handler.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 0;
                mHandler.sendMessage(message);
            }
        }, 60 * 1000);

    }

    /**
     * Only one listener is kept, so a second call before a close replaces the first caller.
     * Resetting isReward stops an earlier reward from being reported again. When no ad is ready
     * only a load starts, and the listener is not called until a later shown ad closes.
     */
    public void showRewardVideo(OnRewardVideoListener listener){
        onRewardVideoListener = listener;
        isReward = false;
        if(mRewardVideoAd.isAdReady()){
            mRewardVideoAd.show((Activity) context);
        }else{
            mRewardVideoAd.load();
        }
    }
    /**
     * Set true only in onReward and read in the close callback, so it tells whether a reward came
     * before the ad closed.
     */
    private boolean isReward = false;

    public void showRewardVideoInit(){
        // Unlike the interstitial init, this always builds a new ad object and replaces any
        // earlier one.
        mRewardVideoAd = new ATRewardVideoAd(context,rewardVideoPlacementId);
        mRewardVideoAd.setAdListener(new ATRewardVideoListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                Log.i(TAG,"onRewardedVideoAdLoaded ");

            }

            @Override
            public void onRewardedVideoAdFailed(AdError errorCode) {
                //The advertisement failed to load
                Log.e(TAG, "onRewardedVideoAdFailed:" + errorCode.getFullErrorInfo());

            }

            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo entity) {
                Log.i(TAG,"onRewardedVideoAdPlayStart ");

            }

            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {
                Log.i(TAG,"onRewardedVideoAdPlayEnd ");

            }

            @Override
            public void onRewardedVideoAdPlayFailed(AdError errorCode, ATAdInfo entity) {
                Log.e(TAG, "onRewardedVideoAdPlayFailed:" + errorCode.getFullErrorInfo());

            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo entity) {
                Log.i(TAG,"onRewardedVideoAdClosed "+isReward);
                // onRewardVideoListener is set only by showRewardVideo; it receives false when the
                // ad closed without onReward firing.
                onRewardVideoListener.RewardVideoBack(isReward);
                // Reloading after each close lets the next showRewardVideo find a cached ad
                // instead of only starting a load.
                mRewardVideoAd.load();
            }

            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {
                Log.i(TAG,"onRewardedVideoAdPlayClicked ");

            }

            @Override
            public void onReward(ATAdInfo entity) {
                Log.i(TAG,"onReward ");
                isReward = true;
            }
        });
        mRewardVideoAd.load();
    }

    /**
     * Adds a full-width container at the top of the activity with addContentView, which lays it
     * over the existing content, then places the banner inside it and starts a load.
     */
    public void showBannerInit(Activity mContext){

        Log.i(TAG,"showBannerInit ");
        FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParam.gravity = Gravity.TOP;

        int id = mContext.getResources().getIdentifier("layout_add_fragment", "layout",mContext.getPackageName());
        final FrameLayout bannerContainer = new FrameLayout(context,null,id);
        mContext.addContentView(bannerContainer, layoutParam);

        // 1.实例化banner广告展示类
        final ATBannerView mBannerView = new ATBannerView(mContext);
        // 2.设置广告位ID
        mBannerView.setPlacementId(bannerPlacementId);
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;//获取屏幕分辩率宽度
        // The width is divided by about 7.11 and truncated; for example a 1080 px screen gives
        // 1080 / 7.111111 = 151.875, so 151.
        int viewHeight = (int)(screenWidth / 7.111111F);//按宽高比得到view的适配后的高度
        // Integer division, so 151 becomes 50 px for a 1080 px wide screen.
        int bannerHeight = viewHeight / 3;
        Log.i(TAG,"showBannerInit height=="+bannerHeight);
        // The banner spans the full screen width in pixels, with the height computed above.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidth, bannerHeight);

        mBannerView.setLayoutParams(params);
        bannerContainer.addView(mBannerView);
        // 3.设置广告事件监听器
        mBannerView.setBannerAdListener(new ATBannerListener() {
            @Override
            public void onBannerLoaded() {
                // 广告加载成功（展示前必须先回调此方法）
            }

            @Override
            public void onBannerFailed(AdError errorCode) {
                // 广告加载失败
                Log.e(TAG, "onBannerFailed:" + errorCode.getFullErrorInfo());
            }

            @Override
            public void onBannerClicked(ATAdInfo entity) {
                // 广告点击事件
            }

            @Override
            public void onBannerShow(ATAdInfo entity) {
                // 广告展示事件
            }

            @Override
            public void onBannerClose(ATAdInfo entity) {
                // 广告关闭事件
                if (mBannerView != null) {
                    // Only the banner view is removed; the banner container stays in the layout.
                    if(mBannerView.getParent() != null){
                        ((ViewGroup)mBannerView.getParent()).removeView(mBannerView);
                    }
                }
            }

            @Override
            public void onBannerAutoRefreshed(ATAdInfo entity) {
                // 广告自动轮播刷新成功事件
            }

            @Override
            public void onBannerAutoRefreshFail(AdError errorCode) {
                // 广告自动轮播刷新失败事件
                Log.e(TAG, "onBannerAutoRefreshFail:" + errorCode.getFullErrorInfo());
            }
        });

        // 4.发起广告请求，加载广告
        mBannerView.loadAd();
    }

    /**
     * Static, so all calls share these ad objects and the handler; the listener field belongs to
     * the single instance.
     */
    private static ATInterstitial mInterstitialAd;
    private static ATRewardVideoAd mRewardVideoAd;
    OnRewardVideoListener onRewardVideoListener;
    private static Handler mHandler;

    /**
     * Public entry point that opens the consent dialog.
     */
    public void yszc(){
        showProtocol();
    }

    private void showProtocol() {
        // Layout and view ids are looked up by name at runtime with getIdentifier, which returns 0
        // when a name is not found.
        View contentView = View.inflate(unityActivity, unityActivity.getResources().getIdentifier("inflate_protocol", "layout", unityActivity.getPackageName()), null);
        contentView.findViewById(unityActivity.getResources().getIdentifier("sure", "id", unityActivity.getPackageName())).setOnClickListener(v -> {
            // Accepting stores isFirst as false in the "install" preferences; apply writes the
            // change asynchronously.
            SharedPreferences sharedPreferences = unityActivity.getSharedPreferences("install", Context.MODE_PRIVATE);
            sharedPreferences.edit().putBoolean("isFirst", false).apply();
            if (protocolPop != null) {
                protocolPop.dissmiss();
            }
        });
        // Declining stores isFirst as true, dismisses the dialog and ends the whole process with
        // System.exit(0).
        contentView.findViewById(unityActivity.getResources().getIdentifier("sure_no", "id", unityActivity.getPackageName())).setOnClickListener(v -> {
            SharedPreferences sharedPreferences = unityActivity.getSharedPreferences("install", Context.MODE_PRIVATE);
            sharedPreferences.edit().putBoolean("isFirst", true).apply();
            if (protocolPop != null) {
                protocolPop.dissmiss();
            }
            System.exit(0);
        });
        TextView text = contentView.findViewById(unityActivity.getResources().getIdentifier("text", "id", unityActivity.getPackageName()));
        // Two character ranges of this text are turned into tappable links below.
        SpannableString textString = new SpannableString("\u4f7f\u7528\u672c\u4ea7\u54c1\u4e4b\u524d\uff0c\u8bf7\u52a1\u5fc5\u4ed4\u7ec6\u9605\u8bfb\u5e76\u7406\u89e3\u670d\u52a1\u534f\u8bae\u53ca\u9690\u79c1\u653f\u7b56\u4e2d\u89c4\u5b9a\u7684\u591a\u6709\u6743\u5229\u548c\u9650\u5236\u3002\u00a0\u6211\u4eec\u4e00\u5411\u5c0a\u91cd\u5e76\u4f1a\u4e25\u683c\u4fdd\u62a4\u7528\u6237\u5728\u4f7f\u7528\u672c\u4ea7\u54c1\u65f6\u7684\u5408\u6cd5\u6743\u76ca\uff08\u5305\u62ec\u7528\u6237\u9690\u79c1\u3001\u7528\u6237\u6570\u636e\u7b49\uff09\u4e0d\u53d7\u5230\u4efb\u4f55\u4fb5\u72af\u3002");

        // Opens AdWebViewActivity with a url extra pointing at an HTML page in the app's assets
        // and a title extra.
        ClickableSpan agreementClick = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                //从第2个参数传入 传递的值
                unityActivity.startActivity(new Intent(unityActivity, AdWebViewActivity.class).putExtra("url", "file:///android_asset/user.html").putExtra("title", "服务协议"));
            }

            //去掉下划线
            @Override
            public void updateDrawState(TextPaint ds) {
                // Calling super first keeps the default link styling before the colour and
                // underline are overridden.
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#007EEF"));
                ds.setUnderlineText(false);   //是否显示下划线
            }
        };
        // Same as the agreement link, but with the other asset page and title.
        ClickableSpan privacyClick = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                //从第2个参数传入 传递的值
                unityActivity.startActivity(new Intent(unityActivity, AdWebViewActivity.class).putExtra("url", "file:///android_asset/privacy.html").putExtra("title", "隐私政策"));
            }

            //去掉下划线
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#007EEF"));
                ds.setUnderlineText(false);   //是否显示下划线
            }
        };
        //第二个参数是文本点击开始的位置，第三个参数是文本点击结束的位置
        textString.setSpan(agreementClick, 18, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Start is inclusive and end exclusive, so each span covers four characters (18 to 21 and
        // 23 to 26); these indices must be updated if the text changes, and an end beyond the text
        // length throws.
        textString.setSpan(privacyClick, 23, 27, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setText(textString);
        //显示超链接
        text.setMovementMethod(LinkMovementMethod.getInstance());
        // protocolPop is assigned before the dialog is shown, so the button listeners, which run
        // later on a tap, find it non-null and can dismiss it.
        protocolPop = new CustomPopWindow.PopupWindowBuilder(unityActivity).setView(contentView).enableBackgroundDark(false).enableOutsideTouchableDissmiss(false).create();
        // Shown centred with zero offsets.
        protocolPop.showAtLocation(contentView, Gravity.CENTER, 0, 0);
    }
}
