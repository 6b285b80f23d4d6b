/* Stand-in for the vivo union SDK (sign-in service, not rebuilt): only what this app calls, which logs. */
package com.vivo.unionsdk.utils;

import android.util.Log;

/**
 * The SDK's log: 式 for errors, 驶 for debug lines.
 */
public class j {

    public static void 式(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void 驶(String tag, String msg) {
        Log.d(tag, msg);
    }
}
