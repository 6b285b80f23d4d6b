/* Stand-in for the Cocos engine (the host that runs the game, not rebuilt): only what this app calls. */
package com.cocos.lib;

public class CocosHelper {

    /**
     * Runs the task at once: this stand-in has no game thread of its own.
     */
    public static void runOnGameThread(Runnable task) {
        task.run();
    }
}
