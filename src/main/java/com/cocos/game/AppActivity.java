package com.cocos.game;

import android.app.Activity;
import android.os.Bundle;

import game.ads.bridge.GameSdkBridge;

/**
 * The game's activity, where the Cocos engine runs the game; it starts the SDK bridge and passes
 * on its pause and resume.
 */
public class AppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the bridge gets a created activity; each new activity
        // instance calls init again.
        GameSdkBridge.getInstance().init(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after the platform's own resume and pause handling.
        GameSdkBridge.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        GameSdkBridge.getInstance().onPause();
    }
}
