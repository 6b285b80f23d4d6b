/*
 * Runs the game activity's ads on the vivo ad SDK, and passes level analytics and lifecycle calls
 * on to Umeng and the audio manager. init must run first: it stores the activity and builds the
 * banner and the rewarded video, which the later show, hide and destroy calls use without null
 * checks. The interstitial, icon and splash ads are built anew on each request; each one loads and
 * then adds its view to the activity once it is ready. onDestroy releases all five ad fields.
 */
package com.gallefen.jni;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calretro.config.AD_TYPE;
import com.calretro.config.AdConfig;
import com.example.lib_umeng.UmengEventTracker;
import com.gallefen.activity.WebTipsActivity;
import com.privinor.app_base.audio.AudioManager;
import com.privinor.app_base.log.Logger;
import com.vivo.mobilead.unified.VivoAd;
import com.vivo.mobilead.unified.base.VivoAdError;

import gallefen.sdk.ad.AdEvents;
import gallefen.sdk.ad.SplashAd;

/**
 * The game activity's ads over the vivo ad SDK, its level analytics and its lifecycle.
 */
public class GalleFenSdkManager {
    /**
     * Created lazily by getInstance, with no locking.
     */
    private static GalleFenSdkManager instance;
    /**
     * Set by init; the interstitial, icon, splash and web-page methods build on it.
     */
    private Activity activity;
    private NativeBannerAd bannerAd;
    private RewardVideoAd videoAd;
    private VivoAd insertAd;
    private VivoAd iconAd;
    private SplashAd splashAd;

    public static GalleFenSdkManager getInstance() {
        if (instance == null) {
            instance = new GalleFenSdkManager();
        }
        return instance;
    }

    public void init(Activity activity) {
        this.activity = activity;
        bannerAd = new NativeBannerAd();
        bannerAd.attach(activity);
        videoAd = new RewardVideoAd();
        videoAd.attach(activity);
    }

    /**
     * slot and type are only logged; every call shows the one configured banner position.
     */
    public void showBannerAd(String slot, AD_TYPE type) {
        Logger.debug("showBannerAd:" + slot + "," + type);
        bannerAd.show(AdConfig.bannerPosId);
    }

    public void hideBannerAd(String slot) {
        bannerAd.hide();
    }

    public void showInsertAd() {
        // Each call builds and loads a new interstitial and stores it in insertAd, so the listener
        // and onDestroy can reach it.
        insertAd = new VivoAd(activity, AdConfig.interstitialPosId, new VivoAd.Listener() {
            @Override
            public void onAdReady(View view) {
                // The ready view is laid over the whole activity before showAd runs.
                activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                insertAd.showAd();
            }

            @Override
            public void onAdFailed(VivoAdError error) {
                Logger.error("interstitial: " + error);
            }
        });
        // The ad is shown only from onAdReady, once this load has delivered its view.
        insertAd.loadAd();
    }

    public void onClickViewAdBtn() {
        showInsertAd();
    }

    /**
     * slot is not used; each call builds a new splash with the orientation flag stored in the
     * application.
     */
    public void showSplashAd(String slot) {
        splashAd = new SplashAd();
        splashAd.init(activity, AdConfig.splashPosId, GalleFenSDKBaseApplication.isLand);
        splashAd.setListener(new AdEvents.Listener() {
            @Override
            public void onLoad(boolean success, String msg) {
                // A failed load is only logged, so no splash appears and the game goes on.
                if (success) {
                    splashAd.show();
                } else {
                    Logger.error("splash: " + msg);
                }
            }

            @Override
            public void onShow(boolean success, String msg) {
            }

            @Override
            public void onEvent(int what) {
                // On close the splash releases its ad and view; other event codes are ignored.
                if (what == AdEvents.CLOSED) {
                    splashAd.destroy();
                }
            }
        });
        splashAd.load();
    }

    public void showVideoAd(String slot, CompletionHandler<Integer> handler) {
        // The slot and handler go to the video before show starts the load, so the result of this
        // load reaches that handler.
        videoAd.setRewardCallback(slot, handler);
        videoAd.show(AdConfig.videoPosId);
    }

    /**
     * x and y place the icon in the game activity; -1 leaves it at that edge.
     */
    public void showNativeIconAd(String slot, final int x, final int y) {
        // Any negative coordinate is clamped to 0 by Math.max, not only -1: x = -1 and y = 40 give
        // leftMargin 0 and topMargin 40.
        iconAd = new VivoAd(activity, AdConfig.nativeIconPosId, new VivoAd.Listener() {
            @Override
            public void onAdReady(View view) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.leftMargin = Math.max(x, 0);
                params.topMargin = Math.max(y, 0);
                activity.addContentView(view, params);
                iconAd.showAd();
            }

            @Override
            public void onAdFailed(VivoAdError error) {
                Logger.error("native icon: " + error);
            }
        });
        iconAd.loadAd();
    }

    public void hideAllNativeAdView() {
        // iconAd is null until an icon has been requested; in that case nothing is destroyed.
        if (iconAd != null) {
            iconAd.destroy();
        }
    }

    /**
     * A stage start goes to the Umeng tracker; onNewBegin and onNewCompleted just forward a level
     * id to this method and to onCompleted.
     */
    public void onBegin(String stage) {
        UmengEventTracker.getInstance().trackStageStart(stage);
    }

    public void onNewBegin(String levelId) {
        onBegin(levelId);
    }

    public void onCompleted(String stage) {
        // A completion is a stage end with the result "complete"; onFailed passes the caller's
        // event as the result instead.
        UmengEventTracker.getInstance().trackStageEnd(stage, "complete");
    }

    public void onNewCompleted(String levelId) {
        onCompleted(levelId);
    }

    public void onFailed(String stage, String event) {
        UmengEventTracker.getInstance().trackStageEnd(stage, event);
    }

    public void onPause() {
        UmengEventTracker.getInstance().onPause();
    }

    public void onResume() {
        UmengEventTracker.getInstance().onResume();
    }

    public void onStart() {
        // Start and stop map onto audio resume and pause, while onPause and onResume go to
        // analytics.
        AudioManager.getInstance().onResume();
    }

    public void onStop() {
        AudioManager.getInstance().onPause();
    }

    /**
     * Releases the ads that are showing.
     */
    public void onDestroy() {
        // bannerAd and videoAd exist once init has run; the other three stay null until they are
        // first shown, hence the checks.
        bannerAd.onRelease();
        hideAllNativeAdView();
        if (insertAd != null) {
            insertAd.destroy();
        }
        if (splashAd != null) {
            splashAd.destroy();
        }
        videoAd.release();
    }

    public void showWebTipsActivity(String file) {
        Intent intent = new Intent(activity, WebTipsActivity.class);
        intent.putExtra(WebTipsActivity.EXTRA_URL, "file:///android_asset/" + file);
        activity.startActivity(intent);
    }
}
