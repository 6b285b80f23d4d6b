/*
 * Sends game analytics to Umeng's MobclickAgent through a lazily created singleton. init stores
 * the activity in a static field and starts the Umeng SDK. Every later call, including onPause and
 * onResume, passes that stored activity, so init must run first. trackEvent turns one JSON message
 * into either a custom event or a call to trackStageStart, trackStageEnd or trackPayment. Each of
 * those builds a string map and sends a named event.
 */
package com.example.lib_umeng;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class UmengEventTracker {
    private static final String TAG = "TDManager";
    private static UmengEventTracker instance;
    /**
     * These are the subType codes that trackEvent reads; a value outside 0 to 3 sends nothing.
     */
    private static Integer TYPE_EVENT = 0;
    private static Integer TYPE_STAGE_START = 1;
    private static Integer TYPE_STAGE_END = 2;
    private static Integer TYPE_PAYMENT = 3;
    /**
     * Static and shared by every call; it is null until init runs.
     */
    private static Activity activity = null;

    public static UmengEventTracker getInstance() {
        if (instance == null) {
            instance = new UmengEventTracker();
        }
        return instance;
    }

    public void trackEvent(@NotNull JSONObject param) throws JSONException {
        // A missing subType counts as 0, a plain custom event. Every key in info is copied as a
        // string before dispatch. For example,
        // {"subType":2,"info":{"stageId":"5","event":"complete"}} sends stageEndSuccess with
        // stage=5.
        Integer type = Integer.valueOf(param.optInt("subType", 0));
        Map<String, String> info = new HashMap<>();
        JSONObject data = param.optJSONObject("info");
        Iterator<String> items = data.keys();
        while (items.hasNext()) {
            String key = items.next();
            info.put(key, data.optString(key));
        }
        String eventId = param.optString("eventId");
        if (type == TYPE_EVENT) {
            MobclickAgent.onEvent(activity, eventId, info);
        } else if (type == TYPE_STAGE_START) {
            trackStageStart(info.get("stageId"));
        } else if (type == TYPE_STAGE_END) {
            trackStageEnd(info.get("stageId"), info.get("event"));
        } else if (type == TYPE_PAYMENT) {
            // Payment fields come from the top level, not from info; getDouble and getInt throw
            // JSONException when a field is missing.
            trackPayment(param.getDouble("money"), param.getDouble("coin"), param.getInt("source"));
        }
    }

    public void init(Activity activityIn, String appKey, String channelId) {
        activity = activityIn;
        UMConfigure.setLogEnabled(false);
        UMConfigure.init(activityIn, appKey, channelId, 1, "");
        MobclickAgent.setSessionContinueMillis(30000L);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_AUTO);
    }

    public void onPause() {
        System.out.println("TDonPause");
        MobclickAgent.onPause(activity);
    }

    public void onResume() {
        System.out.println("TDnResume");
        MobclickAgent.onResume(activity);
    }

    public void trackPayment(double money, double coinBalance, int source) {
        Map<String, String> infomap = new HashMap<>();
        // String.valueOf turns the numbers into text, so money 6 is sent as "6.0" and source 2 as
        // "2".
        infomap.put("money", String.valueOf(money));
        infomap.put("coin", String.valueOf(coinBalance));
        infomap.put("source", String.valueOf(source));
        MobclickAgent.onEvent(activity, "payment", infomap);
    }

    public void trackStageEnd(String stageId, String type) {
        Map<String, String> infomap = new HashMap<>();
        infomap.put("stage", stageId);
        // Only the exact value complete counts as success; any other value is reported as
        // stageEndFail.
        if (type.equals("complete")) {
            MobclickAgent.onEvent(activity, "stageEndSuccess", infomap);
        } else {
            MobclickAgent.onEvent(activity, "stageEndFail", infomap);
        }
    }

    public void trackStageStart(String stageId) {
        Map<String, String> infomap = new HashMap<>();
        infomap.put("stage", stageId);
        MobclickAgent.onEvent(activity, "stageStart", infomap);
    }
}
