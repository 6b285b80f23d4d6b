/*
 * Sends ad calls from the game through GameCalls.call and checks where each ad view appears and
 * what answer the game gets back. The banner is added as its own window through the window
 * manager, so inWindows searches the shadow window manager's root views. Interstitials, the splash
 * and the video are found in the activity's own views. The position ids are copied once and put
 * back after each test, because some tests blank them.
 */
package com.gallefen.jni;

import static game.ads.bridge.GameCalls.call;
import static game.ads.bridge.GameCalls.lastAnswer;
import static game.ads.bridge.GameCalls.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.calretro.config.AdConfig;
import com.cocos.game.AppActivity;
import com.gallefen.activity.AdViews;

import game.ads.bridge.GameCalls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class GalleFenSdkManagerTest {
    private static final String[] IDS = {AdConfig.bannerPosId, AdConfig.interstitialPosId, AdConfig.splashPosId, AdConfig.videoPosId};
    private AppActivity game;

    @Before
    public void startGame() throws Exception {
        game = GameCalls.startGame().get();
    }

    @After
    public void restoreIds() {
        AdConfig.bannerPosId = IDS[0];
        AdConfig.interstitialPosId = IDS[1];
        AdConfig.splashPosId = IDS[2];
        AdConfig.videoPosId = IDS[3];
    }

    private TextView inWindows(String posId) {
        // Searches each root view added through the window manager in turn and returns the first
        // label that starts with "AD " plus the id; an empty id matches any ad label.
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(game.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            TextView ad = AdViews.find(root, "AD " + posId);
            if (ad != null) {
                return ad;
            }
        }
        return null;
    }

    @Test
    public void theBannerShowsInItsOwnWindowAtTheBottomAndHidesWithTheIcon() throws Exception {
        // The native icon ad is expected on screen as soon as the game has started.
        assertNotNull(AdViews.find(game, "AD " + AdConfig.nativeIconPosId));
        call("onShowAd", "{}");
        TextView banner = inWindows(AdConfig.bannerPosId);
        assertNull(AdViews.find(game, "AD " + AdConfig.bannerPosId));
        // The banner's parent is the window root, and that window's layout params set
        // bottom-centre gravity.
        WindowManager.LayoutParams window = (WindowManager.LayoutParams) ((View) banner.getParent()).getLayoutParams();
        assertEquals(Gravity.BOTTOM | Gravity.CENTER, window.gravity);
        // lastAnswer holds the latest result sent back to the game: "1" after the banner shows,
        // "0" once onShowNative hides it and the icon.
        assertEquals("1", lastAnswer().getString("result"));

        call("onShowNative", "{}");
        assertNull(inWindows(AdConfig.bannerPosId));
        assertNull(AdViews.find(game, "AD " + AdConfig.nativeIconPosId));
        assertEquals("0", lastAnswer().getString("result"));
    }

    @Test
    public void interstitialsAndTheSplashShowOverTheGameUntilClosed() {
        // Each row holds a call, its JSON argument and the id of the ad it should show: banner
        // types 3, 4 and 0 and onShowInsertAd show an interstitial, and type 5 shows the splash; a
        // click must close each one.
        String[][] calls = {{"onShowBanner", "{\"type\":3}", AdConfig.interstitialPosId},
                {"onShowBanner", "{\"type\":4}", AdConfig.interstitialPosId},
                {"onShowBanner", "{\"type\":0}", AdConfig.interstitialPosId},
                {"onShowInsertAd", "{}", AdConfig.interstitialPosId},
                {"onShowBanner", "{\"type\":5}", AdConfig.splashPosId}};
        for (String[] c : calls) {
            call(c[0], c[1]);
            AdViews.find(game, "AD " + c[2]).performClick();
            assertNull(c[0] + c[1], AdViews.find(game, "AD " + c[2]));
        }
    }

    @Test
    public void aRewardedVideoAnswersOneForItsRewardAndZeroWhenItFails() throws Exception {
        // onLogin starts the rewarded video and answers "1"; clicking the video to close it
        // answers "1" again for the reward.
        call("onLogin", "{}");
        assertEquals("1", lastAnswer().getString("result"));
        AdViews.find(game, "AD " + AdConfig.videoPosId).performClick();
        assertEquals("1", lastAnswer().getString("result"));

        // With an empty video id the load fails and the answer is "0".
        AdConfig.videoPosId = "";
        call("onLogin", "{}");
        assertEquals("0", lastAnswer().getString("result"));
    }

    @Test
    public void onGameReadyReleasesTheAdsThatAreShowing() {
        call("onShowAd", "{}");
        call("onShowBanner", "{\"type\":3}");
        call("onGameReady", "{}");
        // An empty id matches any ad label, so null means every ad window was removed.
        assertNull(inWindows(""));
    }

    @Test
    public void anEmptyAdIdFailsThroughTheSdkAndTheGameGoesOn() {
        AdConfig.bannerPosId = "";
        AdConfig.interstitialPosId = "";
        AdConfig.splashPosId = "";
        GalleFenSdkManager.getInstance().hideAllNativeAdView();
        call("onShowAd", "{}");
        call("onShowBanner", "{\"type\":3}");
        call("onShowBanner", "{\"type\":5}");
        assertNull(inWindows(""));
        // Each of the three shows with an empty id logs one "position id is empty" message under
        // the package's tag, and the game activity must not finish.
        assertEquals(3, logs(game.getPackageName()).stream().filter(m -> m.contains("position id is empty")).count());
        assertFalse(game.isFinishing());
    }
}
