/*
 * Base class for ad controllers that keeps the current Activity, places ad views in its content
 * area and reports reward results through one static handler. attach has to run before addView,
 * because addView adds to the stored activity. setRewardCallback stores a handler that every
 * instance shares. rewardSuccess completes it with 1 and callbackVideoReward completes it with 0,
 * and neither does anything while no handler is set. The onAd hooks are empty so that subclasses
 * can override them.
 */
package com.calretro.base;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.gallefen.jni.CompletionHandler;
import com.privinor.app_base.log.Logger;

public abstract class AdController extends AdBase {

    /**
     * 当前的activity
     */
    public Activity activity;

    public static CompletionHandler<Integer> callBackHandler;

    /**
     * adUnionId is ignored. Because the field is static, each call replaces the handler for every
     * controller.
     */
    public void setRewardCallback(String adUnionId, CompletionHandler<Integer> result) {
        AdController.callBackHandler = result;
    }

    public void rewardSuccess() {
        if (AdController.callBackHandler != null) {
            AdController.callBackHandler.complete(1);
        }
    }

    public void removeFromParent(View view) {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) (view.getParent())).removeView(view);
        }
    }

    @Override
    public void attach(Activity activity) {
        this.activity = activity;
    }

    public void addView(View view, ViewGroup.LayoutParams layoutParams) {
        if (view != null) {
            // Detaching first lets a view that is already shown be moved, since Android refuses to
            // add a view that still has a parent.
            removeFromParent(view);
            activity.addContentView(view, layoutParams);
        }
    }

    public void onAdShow(String adUnionId) {
    }

    public void onAdClose(String adUnionId) {
    }

    public void onAdError(String adUnionId) {
    }

    public void onAdClick(String adUnionId) {
    }

    public void callbackVideoReward() {
        if (callBackHandler != null) {
            Logger.error("onVideoRewardCallBack");
            callBackHandler.complete(0);
        }
    }
}
