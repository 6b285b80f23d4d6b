/*
 * Static entry points that the script side calls, each taking a string argument and mostly
 * answering with a string. Flags come back as "1" or "0", and other answers are read from
 * SdkConfig and GameSession. JsToJava passes its argument straight to the static callBackHandler,
 * so that handler must be assigned before the script calls it.
 */
package com.privinor.app_base.jni;

import com.gallefen.jni.CompletionHandler;
import com.privinor.app_base.config.SdkConfig;
import com.privinor.app_base.log.Logger;
import com.privinor.app_base.game.GameSession;

public class JsbApi {

    /**
     * 是否显示隐私
     */
    public static String showPrivacy(String arg) {
        Logger.debug("showPrivacy:" + arg);
        // Returns "1" when no privacy file is configured and "0" otherwise.
        return SdkConfig.privateFile.isEmpty() ? "1" : "0";
    }

    public static String getVersionName(String arg) {
        Logger.debug("getVersionName:" + arg);
        return GameSession.configHeader.version;
    }

    public static String getPlatName(String arg) {
        Logger.debug("getPlatName:" + arg);
        return SdkConfig.channelName;
    }

    /**
     * 是否显示更多游戏
     */
    public static String isMoreGameBtn(String arg) {
        Logger.debug("isMoreGameBtn:" + arg);
        // Only the oppo_android channel gets "0"; every other channel name gets "1".
        if (SdkConfig.channelName.equals("oppo_android")) {
            return "0";
        } else {
            return "1";
        }
    }

    public static String getPlatId(String arg) {
        Logger.debug("getPlatId:" + arg);
        return String.valueOf(SdkConfig.gallefenPlatId);
    }

    public static String getDeviceId(String arg) {
        Logger.debug("getDeviceId:" + arg + "===" + GameSession.openId);
        return GameSession.openId;
    }

    //JS 传入数据

    public static CompletionHandler callBackHandler;

    public static void init(String arg) {
        Logger.debug("init: " + arg);
    }

    /**
     * js 传人数据
     */

    public static void JsToJava(String arg) {
        Logger.debug("js传入数据===" + arg);

        callBackHandler.complete(arg);

    }

    public static String isShowNativeAd(String arg) {

        // The result stays "0" unless native ads are unavailable. For arg "0" that means ads are
        // disabled for the session or there are no native ad ids; for any other arg it means only
        // that there are no ids. Example: arg "0", adEnabled false, two ids gives "1".
        String type = "0";

        if (arg.equals("0")) {
            if (!GameSession.adEnabled || SdkConfig.nativeAdIds.length <= 0) {
                type = "1";
            }
        } else {
            if (SdkConfig.nativeAdIds.length <= 0) {
                type = "1";
            }
        }

        Logger.debug("showPrivacy:" + type);
        return type;
    }

}
