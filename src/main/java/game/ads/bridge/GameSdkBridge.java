/*
 * Routes game callbacks received through GameBridge to the ad SDK's shared manager; each override
 * that calls super does so before its SDK calls. init starts GameSession, the base bridge and the
 * SDK on the activity, then requests a native icon ad. Several callbacks map to SDK calls with
 * other names, such as onGameReady to onDestroy and onLogin to a video ad, so the mapping below,
 * not the method names, sets the behaviour. One instance is kept in a static field.
 */
package game.ads.bridge;

import android.app.Activity;

import com.gallefen.jni.CompletionHandler;
import com.gallefen.jni.GalleFenSdkManager;
import com.privinor.app_base.log.Logger;
import com.privinor.app_base.game.GameBridge;
import com.privinor.app_base.game.GameSession;
import com.calretro.config.AD_TYPE;

import java.util.Map;

import org.json.JSONObject;

/**
 * sdk桥接类
 */
public class GameSdkBridge extends GameBridge {

    private static GameSdkBridge instance;
    private static String tag = "GameSdkManager";
    public static Activity activity2;

    public GameSdkBridge() {
        super();
    }

    /**
     * Created on the first call and reused afterwards.
     */
    public static GameSdkBridge getInstance() {

        if (instance == null) {
            instance = new GameSdkBridge();
        }

        return instance;
    }

    @Override
    public void onGameEvent(String eventName, Map<String, String> params) {

    }

    @Override
    public void onShowAd(JSONObject object) {
        super.onShowAd(object);
        GalleFenSdkManager.getInstance().showBannerAd("0", AD_TYPE.NATIVE_BANNER);
    }

    @Override
    public void onShowBanner(JSONObject object) {
        super.onShowBanner(object);
        // Both values come from the nested "param" object. A missing type defaults to 0, which
        // falls through to the insert-ad branch, and a missing levelId defaults to 1.
        int type = object.optJSONObject("param").optInt("type", 0);
        int levelId = object.optJSONObject("param").optInt("levelId", 1);
        // Type 1 ends the level and type 2 starts it through this class's own handlers, type 5
        // shows a splash ad, and 3, 4 and every other value show an insert ad.
        if (type == 1) {
            onEndGameEvent(levelId);
        } else if (type == 2) {
            onStartGameEvent(levelId);
        } else if (type == 3) {
            GalleFenSdkManager.getInstance().showInsertAd();
        } else if (type == 4) {
            GalleFenSdkManager.getInstance().showInsertAd();
        } else if (type == 5) {
            //splash ad
            GalleFenSdkManager.getInstance().showSplashAd("0");
        } else {
            GalleFenSdkManager.getInstance().showInsertAd();
        }
    }

    @Override
    public void onLogin() {
        // Shows video ad "100". The integer passed to complete(Integer) is forwarded as a string
        // to notifyShareStatus; the other two callbacks do nothing.
        GalleFenSdkManager.getInstance().showVideoAd("100", new CompletionHandler<Integer>() {
            @Override
            public void complete(Integer integer) {
                notifyShareStatus(integer.toString());
            }

            @Override
            public void complete() {

            }

            @Override
            public void setProgressData(Integer integer) {

            }
        });
    }

    @Override
    public void onStartGameEvent(int levelId) {
        Logger.debug("startGameEvent:");
        GalleFenSdkManager.getInstance().onNewBegin(String.valueOf(levelId));

    }

    @Override
    public void onShowInsertAd() {
        super.onShowInsertAd();
        GalleFenSdkManager.getInstance().onClickViewAdBtn();
    }

    /**
     * 关卡结束
     *
     * @param levelId 关卡ID
     */
    @Override
    public void onEndGameEvent(int levelId) {
        Logger.debug("endGameEvent:" + levelId);
        GalleFenSdkManager.getInstance().onNewCompleted(String.valueOf(levelId));
    }

    @Override
    public void onFinishGameVideo(int levelId) {
        Logger.debug("finishGameVideo:" + levelId);
    }


    @Override
    public void onShowVideo() {
        super.onShowVideo();
    }

    @Override
    public void onShowNative(JSONObject object) {
        super.onShowNative(object);
        // Hides every native view and banner "100", which is a different id from the "0" shown in
        // onShowAd.
        GalleFenSdkManager.getInstance().hideAllNativeAdView();
        GalleFenSdkManager.getInstance().hideBannerAd("100");
    }

    @Override
    public void init(Activity activity) {
        // GameSession and the base bridge are set up before the SDK, and the icon ad is requested
        // only after the SDK has been initialised on the same activity.
        GameSession.getInstance().init(activity);
        super.init(activity);
        GalleFenSdkManager.getInstance().init(activity);
        GalleFenSdkManager.getInstance().showNativeIconAd("1", -1, -1);
    }

    @Override
    public void onStageStart(String stage) {
        GalleFenSdkManager.getInstance().onBegin(stage);
    }

    @Override
    public void onStageComplete(String stage) {
        GalleFenSdkManager.getInstance().onCompleted(stage);
    }

    @Override
    public void onGameReady() {
        super.onGameReady();
        // Game readiness is reported to the SDK as onDestroy.
        GalleFenSdkManager.getInstance().onDestroy();
    }

    @Override
    public void onStageEvent(String stage, String eventStr) {
        // Stage events are passed to the SDK's onFailed, with eventStr as the second argument.
        GalleFenSdkManager.getInstance().onFailed(stage, eventStr);
    }

    @Override
    public void onPause() {
        super.onPause();
        GalleFenSdkManager.getInstance().onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        GalleFenSdkManager.getInstance().onResume();
    }

    @Override
    public void onRequestPermission() {
        super.onRequestPermission();
        // A permission request triggers the SDK's onStart.
        GalleFenSdkManager.getInstance().onStart();
    }

    @Override
    public void onShowLoading() {
        super.onShowLoading();
        // Showing the loading screen triggers the SDK's onStop.
        GalleFenSdkManager.getInstance().onStop();
    }


    @Override
    public void showAgeTip() {
        super.showAgeTip();
        // The SDK loads the web tips page by file name, as showPrivacyProtocol does below.
        GalleFenSdkManager.getInstance().showWebTipsActivity("ageTips.html");
    }

    @Override
    public void showPrivacyProtocol() {
        Logger.debug(tag + "showAppPrivacy:");
        GalleFenSdkManager.getInstance().showWebTipsActivity("privacy.html");
    }
}
