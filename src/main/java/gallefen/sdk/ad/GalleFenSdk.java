package gallefen.sdk.ad;

import android.app.Activity;

import com.calretro.config.AdConfig;
import com.example.lib_umeng.UmengEventTracker;
import com.gallefen.jni.GalleFenSDKBaseApplication;
import com.privinor.app_base.config.SdkConfig;

/**
 * What starts once the user has agreed to the privacy terms.
 */
public class GalleFenSdk {
    /**
     * Set for channels that require consent: declining then goes on to the game without storing
     * consent, and the permissions are asked for before the ads.
     */
    public static boolean needPrivacy = false;
    private static GalleFenSdk instance;
    public SplashAd splashAd;

    public static GalleFenSdk getInstance() {
        if (instance == null) {
            instance = new GalleFenSdk();
        }
        return instance;
    }

    public void init(Activity activity) {
        // Reads SdkConfig, so loadConfig must have run first, or the empty defaults go to
        // analytics.
        UmengEventTracker.getInstance().init(activity, SdkConfig.umAppId, SdkConfig.channelName);
        splashAd = new SplashAd();
        // Only prepares the splash; nothing loads until load() is called.
        splashAd.init(activity, AdConfig.splashPosId, GalleFenSDKBaseApplication.isLand);
    }
}
