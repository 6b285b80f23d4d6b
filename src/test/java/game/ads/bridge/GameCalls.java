/*
 * Test helpers that start the game activity, send JSON messages into JsbApi.JsToJava as the game
 * would, and read results back from Robolectric's log: bridge scripts under one tag, analytics
 * events under another.
 */
package game.ads.bridge;

import static org.junit.Assert.assertTrue;

import com.cocos.game.AppActivity;
import com.privinor.app_base.jni.JsbApi;
import com.privinor.app_base.util.PrefsReset;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's side of the bridge: its calls into Java, and what reaches it and the stand-ins' logs.
 */
public class GameCalls {

    /**
     * Clears saved preferences before building the activity, so every test starts from the same
     * settings.
     */
    public static ActivityController<AppActivity> startGame() throws Exception {
        PrefsReset.reset();
        return Robolectric.buildActivity(AppActivity.class).setup();
    }

    public static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * Takes the newest script logged under CocosJavascriptJavaBridge and throws if none was
     * logged; it strips the nativeCallBack( prefix and the closing ");" so only the JSON argument
     * is parsed.
     */
    public static JSONObject lastAnswer() throws Exception {
        List<String> scripts = logs("CocosJavascriptJavaBridge");
        String script = scripts.get(scripts.size() - 1);
        String prefix = "evalString window.callNative.nativeCallBack(";
        assertTrue(script, script.startsWith(prefix) && script.endsWith(");"));
        return new JSONObject(script.substring(prefix.length(), script.length() - 2));
    }

    public static List<String> events() {
        List<String> events = new ArrayList<>();
        for (String message : logs("MobclickAgent")) {
            if (message.startsWith("onEvent")) {
                events.add(message);
            }
        }
        return events;
    }

    /**
     * param is spliced in unquoted, so it must already be JSON text such as "{}"; method is quoted
     * but not escaped.
     */
    public static void call(String method, String param) {
        JsbApi.JsToJava("{\"method\":\"" + method + "\",\"param\":" + param + "}");
    }
}
