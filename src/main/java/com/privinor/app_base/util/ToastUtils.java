/*
 * Shows short or long toasts through an application context that init stores once, so init must
 * run before any show call. The int overloads look up a string resource by its id.
 */
package com.privinor.app_base.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    public static Context appContext;

    /**
     * 初始化appContext（必须调用）
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void showShortToast(int msg) {
        Toast.makeText(appContext, appContext.getString(msg), Toast.LENGTH_SHORT).show();
    }

    public static void showShortToast(String msg) {
        Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(int msg) {
        Toast.makeText(appContext, appContext.getString(msg), Toast.LENGTH_LONG).show();
    }

    public static void showLongToast(String msg) {
        Toast.makeText(appContext, msg, Toast.LENGTH_LONG).show();
    }
}
