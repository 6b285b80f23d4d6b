/*
 * Loads and shows a vivo rewarded video over the game and reports the outcome through
 * AdController's reward methods. A verified reward calls rewardSuccess; a failed load, or a close
 * without a reward, calls callbackVideoReward. The rewarded flag is reset on each show, so a close
 * after a reward sends no second result.
 */
package com.gallefen.jni;

import android.view.View;
import android.view.ViewGroup;

import com.calretro.base.AdController;
import com.privinor.app_base.log.Logger;
import com.vivo.mobilead.unified.VivoAd;
import com.vivo.mobilead.unified.VivoRewardVideoAd;
import com.vivo.mobilead.unified.base.VivoAdError;

/**
 * The rewarded video over the game: a reward answers 1, a failure or a close without reward 0.
 */
public class RewardVideoAd extends AdController {
    private VivoAd ad;
    private boolean rewarded;

    public void show(final String posId) {
        // The flag is reset for each show, so a reward from an earlier video cannot suppress this
        // video's result on close.
        rewarded = false;
        ad = new VivoRewardVideoAd(activity, posId, new VivoAd.Listener() {
            @Override
            public void onAdReady(View view) {
                addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                ad.showAd();
            }

            @Override
            public void onAdFailed(VivoAdError error) {
                Logger.error("video " + posId + ": " + error);
                callbackVideoReward();
            }

            @Override
            public void onRewardVerify() {
                rewarded = true;
                rewardSuccess();
            }

            @Override
            public void onAdClose() {
                // After a reward, the close sends nothing more, which leaves one result per show.
                if (!rewarded) {
                    callbackVideoReward();
                }
            }
        });
        ad.loadAd();
    }

    public void release() {
        // ad is null until the first show; only the most recent video is destroyed.
        if (ad != null) {
            ad.destroy();
        }
    }
}
