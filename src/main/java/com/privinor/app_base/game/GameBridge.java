/*
 * Receives the game's messages as JSON strings and sends each one, by its method name, to a
 * handler that a subclass can override; in this class every handler only logs. init stores the
 * activity, starts the audio manager and installs a handler on JsbApi whose complete(String)
 * passes each message to callMethod. callMethod parses the message, takes its param object and
 * reads from it the typed arguments the handler needs. Answers go back to the game through JniApi,
 * as notifyShareStatus does.
 */
package com.privinor.app_base.game;

import android.app.Activity;

import com.gallefen.jni.CompletionHandler;
import com.privinor.app_base.audio.AudioManager;
import com.privinor.app_base.jni.JniApi;
import com.privinor.app_base.jni.JsbApi;
import com.privinor.app_base.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * The game's calls into the app. JsbApi.JsToJava hands each message, {"method":..,"param":{..}},
 * to the method it names; a platform's bridge overrides those methods.
 */
public class GameBridge {
    /**
     * The type of the answers that notifyShareStatus sends to the game.
     */
    public static final int TYPE_SHARE_STATUS = 1;
    /**
     * Set by init and kept for the handlers of subclasses to use.
     */
    protected Activity activity;

    /**
     * Static, so it needs no bridge instance; the result goes to the game tagged with
     * TYPE_SHARE_STATUS.
     */
    public static void notifyShareStatus(String result) {
        JniApi.doSomething(TYPE_SHARE_STATUS, result);
    }

    public void init(Activity activity) {
        this.activity = activity;
        AudioManager.getInstance().init(activity);
        // This replaces any handler installed earlier; only complete with a message dispatches
        // anything, and the other two callbacks do nothing.
        JsbApi.callBackHandler = new CompletionHandler<String>() {
            @Override
            public void complete(String message) {
                callMethod(message);
            }

            @Override
            public void complete() {
            }

            @Override
            public void setProgressData(String progress) {
            }
        };
    }

    public void callMethod(String message) {
        JSONObject object;
        try {
            // A message that is not a JSON object is logged and dropped, and no handler runs.
            object = new JSONObject(message);
        } catch (JSONException e) {
            Logger.error("callMethod: not JSON: " + message);
            return;
        }
        // A missing or non-object param becomes an empty object, so the opt calls below fall back
        // to their defaults: levelId 0 and stage "".
        JSONObject param = object.optJSONObject("param");
        if (param == null) {
            param = new JSONObject();
        }
        // A missing method name reads as the empty string and falls to default. The ad handlers
        // get the whole message, while the rest get values from param:
        // {"method":"onStageEvent","param":{"stage":"3","event":"fail"}} calls onStageEvent("3",
        // "fail").
        switch (object.optString("method")) {
            case "onShowAd": onShowAd(object); break;
            case "onShowBanner": onShowBanner(object); break;
            case "onShowNative": onShowNative(object); break;
            case "onShowInsertAd": onShowInsertAd(); break;
            case "onShowVideo": onShowVideo(); break;
            case "onLogin": onLogin(); break;
            // optInt also takes a numeric string such as "5"; anything that does not parse gives
            // 0.
            case "onStartGameEvent": onStartGameEvent(param.optInt("levelId")); break;
            case "onEndGameEvent": onEndGameEvent(param.optInt("levelId")); break;
            case "onFinishGameVideo": onFinishGameVideo(param.optInt("levelId")); break;
            case "onStageStart": onStageStart(param.optString("stage")); break;
            case "onStageComplete": onStageComplete(param.optString("stage")); break;
            case "onStageEvent": onStageEvent(param.optString("stage"), param.optString("event")); break;
            case "onGameReady": onGameReady(); break;
            case "onRequestPermission": onRequestPermission(); break;
            case "onShowLoading": onShowLoading(); break;
            case "showAgeTip": showAgeTip(); break;
            case "showPrivacyProtocol": showPrivacyProtocol(); break;
            default: Logger.error("callMethod: no such method: " + message);
        }
    }

    /**
     * callMethod has no case for this method, so it runs only when called directly.
     */
    public void onGameEvent(String eventName, Map<String, String> params) {
        Logger.debug("onGameEvent:" + eventName);
    }

    public void onShowAd(JSONObject object) {
        Logger.debug("onShowAd:" + object);
    }

    public void onShowBanner(JSONObject object) {
        Logger.debug("onShowBanner:" + object);
    }

    public void onShowNative(JSONObject object) {
        Logger.debug("onShowNative:" + object);
    }

    public void onShowInsertAd() {
        Logger.debug("onShowInsertAd");
    }

    public void onShowVideo() {
        Logger.debug("onShowVideo");
    }

    public void onLogin() {
        Logger.debug("onLogin");
    }

    public void onStartGameEvent(int levelId) {
        Logger.debug("onStartGameEvent:" + levelId);
    }

    public void onEndGameEvent(int levelId) {
        Logger.debug("onEndGameEvent:" + levelId);
    }

    public void onFinishGameVideo(int levelId) {
        Logger.debug("onFinishGameVideo:" + levelId);
    }

    public void onStageStart(String stage) {
        Logger.debug("onStageStart:" + stage);
    }

    public void onStageComplete(String stage) {
        Logger.debug("onStageComplete:" + stage);
    }

    public void onStageEvent(String stage, String eventStr) {
        Logger.debug("onStageEvent:" + stage + "," + eventStr);
    }

    public void onGameReady() {
        Logger.debug("onGameReady");
    }

    /**
     * onPause and onResume have no case in callMethod either.
     */
    public void onPause() {
        Logger.debug("onPause");
    }

    public void onResume() {
        Logger.debug("onResume");
    }

    public void onRequestPermission() {
        Logger.debug("onRequestPermission");
    }

    public void onShowLoading() {
        Logger.debug("onShowLoading");
    }

    public void showAgeTip() {
        Logger.debug("showAgeTip");
    }

    public void showPrivacyProtocol() {
        Logger.debug("showPrivacyProtocol");
    }
}
