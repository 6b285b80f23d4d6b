/*
 * Reads the settings from the assets JSON file into static fields that the rest of the app reads,
 * such as the Umeng app id and the channel name. loadConfig has to run before those fields are
 * read. A missing or unreadable file leaves every field at its default, because the exception is
 * only logged.
 */
package com.privinor.app_base.config;

import android.content.Context;

import com.privinor.app_base.http.HttpUtil;
import com.privinor.app_base.log.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app's settings, read from the JSON file in assets; each keeps its default when the file
 * lacks it.
 */
public class SdkConfig {
    public static final String CONFIG_FILE = "sdk_config.json";
    public static String umAppId = "";
    public static String channelName = "";
    public static String privateFile = "";
    public static int gallefenPlatId = 0;
    public static String[] nativeAdIds = new String[0];

    public static void loadConfig(Context context) {
        try {
            // The fields are assigned one by one, so a failure part way through keeps the values
            // that were already read.
            JSONObject config = new JSONObject(HttpUtil.readText(context.getAssets().open(CONFIG_FILE)));
            umAppId = config.optString("umAppId", umAppId);
            channelName = config.optString("channelName", channelName);
            privateFile = config.optString("privateFile", privateFile);
            gallefenPlatId = config.optInt("gallefenPlatId", gallefenPlatId);
            // nativeAdIds is replaced only when the key holds an array; an empty array gives a
            // zero-length result.
            JSONArray ids = config.optJSONArray("nativeAdIds");
            if (ids != null) {
                nativeAdIds = new String[ids.length()];
                for (int i = 0; i < ids.length(); i++) {
                    nativeAdIds[i] = ids.getString(i);
                }
            }
        } catch (Exception e) {
            Logger.error("loadConfig " + CONFIG_FILE + ": " + e);
        }
    }
}
