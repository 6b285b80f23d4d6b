/* Stand-in for Umeng analytics (a service, not rebuilt): only what this app calls; it logs what it is given. */
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    private static final String TAG = "UMConfigure";

    public static void preInit(Context context, String appKey, String channel) {
        Log.d(TAG, "preInit appKey=" + appKey + " channel=" + channel);
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        Log.d(TAG, "init appKey=" + appKey + " channel=" + channel + " deviceType=" + deviceType);
    }

    public static void setLogEnabled(boolean enabled) {
        Log.d(TAG, "setLogEnabled " + enabled);
    }
}
