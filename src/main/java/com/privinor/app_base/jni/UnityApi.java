/*
 * Hooks for the Unity side: galleFenInit only logs, and both game event methods ignore their type.
 */
package com.privinor.app_base.jni;

import android.app.Activity;

import com.privinor.app_base.log.Logger;

public class UnityApi {

    public static void galleFenInit(Activity unityrActivity) {
        Logger.debug("init: ");
    }


    public static void startGameEvent(int type) {

    }

    public static void endGameEvent(int type) {

    }
}
