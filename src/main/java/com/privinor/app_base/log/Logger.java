package com.privinor.app_base.log;

import android.content.Context;
import android.util.Log;

/**
 * The app's log, under one tag: the package name once init has run.
 */
public class Logger {
    private static String tag = "GameSDK";

    public static void init(Context context) {
        // Until init runs, messages log under "GameSDK".
        tag = context.getPackageName();
    }

    public static void debug(String msg) {
        Log.d(tag, msg);
    }

    public static void error(String msg) {
        Log.e(tag, msg);
    }
}
