/* Stand-in for the vivo union SDK (sign-in service, not rebuilt): only what this app calls, which logs. */
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.util.Log;

public class VivoUnionSDK {

    public static void onPrivacyAgreed(Activity activity) {
        Log.d("VivoUnionSDK", "onPrivacyAgreed: " + activity.getClass().getName());
    }
}
