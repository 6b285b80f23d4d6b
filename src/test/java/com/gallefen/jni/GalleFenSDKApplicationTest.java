/*
 * Checks how the application and game activity react to lifecycle events and game calls. A splash
 * ad should appear on return only after a background stay longer than GameSession.splashWakeDelay.
 * The analytics agent should record pause and resume, and the loading and permission calls should
 * pause and resume looping music. GameCalls.startGame builds the game activity for each test. The
 * delay is a static that the first test lowers, so it is put back after each test.
 */
package com.gallefen.jni;

import static game.ads.bridge.GameCalls.call;
import static game.ads.bridge.GameCalls.logs;
import static game.ads.bridge.GameCalls.startGame;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calretro.config.AdConfig;
import com.cocos.game.AppActivity;
import com.gallefen.activity.AdViews;
import com.privinor.app_base.application.ApplicationBase;
import com.privinor.app_base.audio.AudioManager;
import com.privinor.app_base.game.GameSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GalleFenSDKApplicationTest {
    private static final long SPLASH_WAKE_DELAY = GameSession.splashWakeDelay;

    @After
    public void restoreDelay() {
        GameSession.splashWakeDelay = SPLASH_WAKE_DELAY;
    }

    @Test
    public void aSplashShowsWhenTheGameComesBackAfterALongBackgroundOnly() throws Exception {
        ActivityController<AppActivity> controller = startGame();
        assertFalse(((ApplicationBase) controller.get().getApplication()).isHotStart());

        // A quick trip to the background and back, under the default delay, must not show the
        // splash.
        controller.pause().stop().restart().resume();
        assertNull(AdViews.find(controller.get(), "AD " + AdConfig.splashPosId));

        controller.pause().stop();
        // Sleeping 5 ms and then setting the delay to 1 ms makes this background stay longer than
        // the delay, so the return should show the splash.
        Thread.sleep(5);
        GameSession.splashWakeDelay = 1;
        controller.restart().resume();
        assertNotNull(AdViews.find(controller.get(), "AD " + AdConfig.splashPosId));
    }

    @Test
    public void pauseAndResumeReachTheTrackerAndLoadingCallsPauseAndResumeTheMusic() throws Exception {
        ActivityController<AppActivity> controller = startGame();
        controller.pause();
        List<String> analytics = logs("MobclickAgent");
        assertTrue(analytics.get(analytics.size() - 1).startsWith("onPause"));
        controller.resume();
        analytics = logs("MobclickAgent");
        assertTrue(analytics.get(analytics.size() - 1).startsWith("onResume"));

        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Every media player created reports a 5000 ms file, and the listener collects their
        // shadows so the music started below can be inspected.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        AudioManager.playByFileName("{\"fileName\":\"loop\",\"volume\":1}");
        ShadowMediaPlayer music = players.get(0);
        assertTrue(music.isReallyPlaying());
        // onShowLoading is expected to pause the music, and onRequestPermission to resume it.
        call("onShowLoading", "{}");
        assertFalse(music.isReallyPlaying());
        call("onRequestPermission", "{}");
        assertTrue(music.isReallyPlaying());
    }
}
