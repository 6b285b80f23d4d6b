/*
 * Counts started activities to tell when the whole app goes to the background and when it returns,
 * and asks the SDK manager for a splash ad when a return is judged both hot and long. onInit
 * builds the callbacks, and only the started and stopped callbacks do anything. The last stop
 * records the time and clears coldStart; each start updates the count and calls markAppActivity
 * before it checks isHotStart and isLongBackground.
 */
package com.gallefen.jni;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Follows the activities to tell a return from the background, and shows a splash ad when the game
 * comes back after a long one.
 */
public class GalleFenSDKApplication extends GalleFenSDKBaseApplication {

    @Override
    protected void onInit() {
        super.onInit();
        // The callbacks are only stored in lifecycleCallbacks here; this method does not register
        // them.
        lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                // The count rises on each start and falls on each stop, so it is zero only when no
                // started activity is left.
                resumedCount++;
                markAppActivity(activity);
                // Runs after the count and markAppActivity are updated, so both checks see the
                // activity that just started; the splash is asked for with slot "0".
                if (isHotStart() && isLongBackground()) {
                    GalleFenSdkManager.getInstance().showSplashAd("0");
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                resumedCount--;
                // Only the last stop counts as going to the background: with two activities
                // started, stopping one leaves 1 and records nothing.
                if (resumedCount == 0) {
                    pauseTime = System.currentTimeMillis();
                    coldStart = false;
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        };
    }
}
