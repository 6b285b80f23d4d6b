/*
 * Sends results from Java to the Cocos script side. The type, the result and any extra entries
 * become one JSON object, which is passed to window.callNative.nativeCallBack by a script run on
 * the game thread.
 */
package com.privinor.app_base.jni;

import android.webkit.JavascriptInterface;

import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.privinor.app_base.log.Logger;
import com.privinor.app_base.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

public class JniApi {

    /**
     * 发给Js
     */
    public static void doSomething(final int type, final String result) {
        // This form sends no extra entries, only type and result.
        doSomething(type, result, new HashMap<String, String>());
    }

    @JavascriptInterface
    public void init(Object object) {
        Logger.debug("init: " + object);
    }

    public static void doSomething(final int type, final String result, Map<String, String> ext) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", String.valueOf(type));
        map.put("result", result);
        // putAll runs after the fixed keys, so an ext entry named type or result overrides them.
        map.putAll(ext);
        final String jsArg = "window.callNative.nativeCallBack(" + JsonUtil.toJson(map) + ");";
        Logger.error("doSomething============" + jsArg);
        // The script is handed to runOnGameThread rather than evaluated here, so it runs on the
        // game thread.
        CocosHelper.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                System.out.println("doSomething=q1111===========" + jsArg);
                CocosJavascriptJavaBridge.evalString(jsArg);
            }
        });
    }
}
