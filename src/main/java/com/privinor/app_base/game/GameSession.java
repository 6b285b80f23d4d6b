package com.privinor.app_base.game;

import android.content.Context;
import android.content.pm.PackageManager;

import com.privinor.app_base.log.Logger;
import com.privinor.app_base.util.PrefsHelper;

import java.util.UUID;

/**
 * What the game asks of this install: its id, the app's version and whether ads are on.
 */
public class GameSession {
    private static final String OPEN_ID_KEY = "openId";
    private static GameSession instance;
    /**
     * A random id made on the first init and kept in the preferences for the install.
     */
    public static String openId = "";
    public static ConfigHeader configHeader = new ConfigHeader();
    public static boolean adEnabled = true;
    /**
     * A background longer than this, in ms, brings a splash ad when the game comes back.
     */
    public static long splashWakeDelay = 30 * 1000;

    public static class ConfigHeader {
        public String version = "";
    }

    public static GameSession getInstance() {
        if (instance == null) {
            instance = new GameSession();
        }
        return instance;
    }

    public void init(Context context) {
        try {
            // On failure the version keeps its old value, "" by default.
            configHeader.version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error("GameSession version: " + e);
        }
        PrefsHelper prefs = PrefsHelper.getInstance(context);
        openId = prefs.getString(OPEN_ID_KEY);
        // Null means no id is stored yet; a new UUID is made and stored, so later inits reuse it.
        if (openId == null) {
            openId = UUID.randomUUID().toString();
            prefs.put(OPEN_ID_KEY, openId);
        }
    }
}
