/* Stand-in for Umeng analytics (a service, not rebuilt): only what this app calls; it logs what it is given. */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public enum PageMode {
        LEGACY_AUTO
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        Log.d(TAG, "onEvent " + eventId + " " + map);
    }

    public static void setSessionContinueMillis(long millis) {
        Log.d(TAG, "setSessionContinueMillis " + millis);
    }

    public static void setPageCollectionMode(PageMode mode) {
        Log.d(TAG, "setPageCollectionMode " + mode);
    }

    public static void onPause(Context context) {
        Log.d(TAG, "onPause " + context);
    }

    public static void onResume(Context context) {
        Log.d(TAG, "onResume " + context);
    }
}
