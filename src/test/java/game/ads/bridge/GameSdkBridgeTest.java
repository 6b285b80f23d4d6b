/*
 * Drives the JavaScript-to-Java bridge as the game would, with one test per area: analytics events
 * for level and stage calls, logging of bad messages, answers sent back through evalString,
 * settings and session queries, music playback through AudioManager, and the tips pages. Each test
 * gets a freshly built AppActivity with reset preferences and checks results through logs and
 * Robolectric shadows.
 */
package game.ads.bridge;

import static game.ads.bridge.GameCalls.call;
import static game.ads.bridge.GameCalls.events;
import static game.ads.bridge.GameCalls.lastAnswer;
import static game.ads.bridge.GameCalls.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.agent.vivo.R;
import com.cocos.game.AppActivity;
import com.gallefen.activity.WebTipsActivity;
import com.privinor.app_base.audio.AudioManager;
import com.privinor.app_base.game.GameBridge;
import com.privinor.app_base.game.GameSession;
import com.privinor.app_base.jni.JniApi;
import com.privinor.app_base.jni.JsbApi;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameSdkBridgeTest {
    private AppActivity game;

    @Before
    public void startGame() throws Exception {
        game = GameCalls.startGame().get();
    }

    /**
     * The seven calls map to seven events in call order: a levelId or stage becomes the stage map
     * entry, so {"levelId":3} logs {stage=3}. onShowBanner with type 2 logs stageStart and with
     * type 1 logs stageEndSuccess, while onStageEvent with event quit logs stageEndFail.
     */
    @Test
    public void levelAndStageCallsReachTheTrackerWithTheirParams() {
        call("onStartGameEvent", "{\"levelId\":3}");
        call("onEndGameEvent", "{\"levelId\":3}");
        call("onShowBanner", "{\"type\":2,\"levelId\":4}");
        call("onShowBanner", "{\"type\":1,\"levelId\":4}");
        call("onStageStart", "{\"stage\":\"s5\"}");
        call("onStageComplete", "{\"stage\":\"s5\"}");
        call("onStageEvent", "{\"stage\":\"s6\",\"event\":\"quit\"}");
        assertEquals(Arrays.asList("onEvent stageStart {stage=3}", "onEvent stageEndSuccess {stage=3}",
                "onEvent stageStart {stage=4}", "onEvent stageEndSuccess {stage=4}",
                "onEvent stageStart {stage=s5}", "onEvent stageEndSuccess {stage=s5}",
                "onEvent stageEndFail {stage=s6}"), events());
    }

    /**
     * Neither bad message throws out of JsToJava; both are logged with a callMethod: prefix under
     * the app's package name as tag.
     */
    @Test
    public void aMessageThatIsNotJsonOrNamesNoMethodIsLogged() {
        JsbApi.JsToJava("not json");
        JsbApi.JsToJava("{\"method\":\"noSuchMethod\"}");
        List<String> errors = logs(game.getPackageName());
        assertTrue(errors.contains("callMethod: not JSON: not json"));
        assertTrue(errors.contains("callMethod: no such method: {\"method\":\"noSuchMethod\"}"));
    }

    /**
     * The int type 5 comes back as the string "5", and the map's entries join type and result as
     * top-level keys, so the answer has exactly three keys.
     */
    @Test
    public void answersGoBackToTheGameWithTypeResultAndExtras() throws Exception {
        GameBridge.notifyShareStatus("1");
        JSONObject answer = lastAnswer();
        assertEquals("1", answer.getString("type"));
        assertEquals("1", answer.getString("result"));

        JniApi.doSomething(5, "ok", Collections.singletonMap("extra", "e"));
        answer = lastAnswer();
        assertEquals(3, answer.length());
        assertEquals("5", answer.getString("type"));
        assertEquals("ok", answer.getString("result"));
        assertEquals("e", answer.getString("extra"));
    }

    /**
     * Every query answers a string. The device id must be non-empty and must not change once
     * GameSession is initialised.
     */
    @Test
    public void queriesAnswerFromTheSettingsAndTheSession() {
        assertEquals("0", JsbApi.showPrivacy(""));
        assertEquals("1.0.0", JsbApi.getVersionName(""));
        assertEquals("vivo_android", JsbApi.getPlatName(""));
        assertEquals("1", JsbApi.isMoreGameBtn(""));
        assertEquals("7", JsbApi.getPlatId(""));
        String deviceId = JsbApi.getDeviceId("");
        assertFalse(deviceId.isEmpty());
        GameSession.getInstance().init(game);
        assertEquals(deviceId, JsbApi.getDeviceId(""));

        // With ads enabled, "0" answers "0"; with adEnabled off, "0" answers "1" and "1" answers
        // "0".
        assertEquals("0", JsbApi.isShowNativeAd("0"));
        GameSession.adEnabled = false;
        try {
            assertEquals("1", JsbApi.isShowNativeAd("0"));
            assertEquals("0", JsbApi.isShowNativeAd("1"));
        } finally {
            GameSession.adEnabled = true;
        }
    }

    /**
     * The create listener collects every player's shadow, so the newest player is always the last
     * in the list.
     */
    @Test
    public void musicPlaysFromTheMusicFolder() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        String folder = AudioManager.getStoragePath("");
        assertEquals(game.getExternalFilesDir("music").getPath() + "/", folder);
        for (String name : new String[] {"theme", "click"}) {
            File song = new File(folder, name + ".mp3");
            assertTrue(song.createNewFile());
            // Each empty file is registered with a 5000 ms duration so the shadow player can
            // prepare it; that is what getDuration reports.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        }

        AudioManager.loadByPath("theme");
        assertEquals("5000", AudioManager.getDuration("theme"));
        AudioManager.playByFileName("{\"fileName\":\"theme\",\"startTime\":1.5,\"volume\":0.5}");
        ShadowMediaPlayer player = players.get(players.size() - 1);
        // Running the main looper lets the queued prepare and seek finish: startTime 1.5 seconds
        // becomes a position of 1500 ms.
        ShadowLooper.idleMainLooper();
        assertTrue(player.isReallyPlaying());
        assertEquals("1500", AudioManager.getCurrentTime(""));
        assertEquals(0.5f, player.getLeftVolume(), 0);
        // The volume is a percentage: "20" sets the player to 0.2.
        AudioManager.setVolume("20");
        assertEquals(0.2f, player.getLeftVolume(), 0);

        AudioManager.pauseByFileName("theme");
        AudioManager.getInstance().onPause();
        AudioManager.getInstance().onResume();
        // An activity pause and resume does not restart a track the game paused itself.
        assertFalse(player.isReallyPlaying());
        // resumeByFileName names no file and still resumes theme; startTime 2 becomes 2000 ms once
        // the looper runs.
        AudioManager.resumeByFileName("{\"startTime\":2,\"volume\":0.25}");
        assertTrue(player.isReallyPlaying());
        assertEquals(0.25f, player.getLeftVolume(), 0);
        ShadowLooper.idleMainLooper();
        assertEquals("2000", AudioManager.getCurrentTime("theme"));
        AudioManager.stopByFileName("click");
        AudioManager.getInstance().onPause();
        assertFalse(player.isReallyPlaying());
        AudioManager.getInstance().onResume();
        AudioManager.playByFileName("{\"fileName\":\"click\"}");
        // Playing click leaves the theme player stopped and plays through a new player.
        assertFalse(player.isReallyPlaying());
        player = players.get(players.size() - 1);
        assertTrue(player.isReallyPlaying());
        // An empty name stops the track now playing, after which the current time reads "0".
        AudioManager.stopByFileName("");
        assertFalse(player.isReallyPlaying());
        assertEquals("0", AudioManager.getCurrentTime(""));
    }

    /**
     * Each call starts WebTipsActivity; the test builds it from the intent the game started.
     * Opening the asset fails if the page is missing from the assets, and the close button must
     * finish the page.
     */
    @Test
    public void tipsPagesOpenOverTheGameAndCloseBackToIt() throws Exception {
        String[][] calls = {{"showAgeTip", "ageTips.html"}, {"showPrivacyProtocol", "privacy.html"}};
        for (String[] call : calls) {
            call(call[0], "{}");
            WebTipsActivity tips = Robolectric.buildActivity(WebTipsActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
            assertEquals("file:///android_asset/" + call[1], shadowOf((WebView) tips.findViewById(R.id.privacyWebView)).getLastLoadedUrl());
            game.getAssets().open(call[1]).close();
            tips.findViewById(R.id.close_btn).performClick();
            assertTrue(tips.isFinishing());
        }
    }
}
