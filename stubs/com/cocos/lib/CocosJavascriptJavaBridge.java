/* Stand-in for the Cocos engine (the host that runs the game, not rebuilt): only what this app calls. */
package com.cocos.lib;

import android.util.Log;

public class CocosJavascriptJavaBridge {

    /**
     * Logs the script that the engine would run in the game.
     */
    public static void evalString(String script) {
        Log.d("CocosJavascriptJavaBridge", "evalString " + script);
    }
}
