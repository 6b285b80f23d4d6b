/*
 * Walks a new user's first launch end to end. It resets stored preferences, starts whatever
 * activity the manifest names as launcher, accepts the privacy dialog, lets the splash ad appear
 * and closes it, then builds the game activity the launcher started. Analytics set-up is checked
 * to happen only after the agreement click, and the agreement is expected to be stored. The last
 * check expects a callback handler to be set once the game activity is set up.
 */
package com.gallefen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.agent.vivo.R;
import com.cocos.game.AppActivity;
import com.example.agent_gallefen_vivo.application.GameSDKApplication;
import com.privinor.app_base.config.SdkConfig;
import com.privinor.app_base.jni.JsbApi;
import com.privinor.app_base.util.PrefsHelper;
import com.privinor.app_base.util.PrefsReset;

import game.ads.bridge.GameCalls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The launch as a new user meets it; README's start command runs it with the app's log printed.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void newUserAgreesAndTheGameStarts() throws Exception {
        // Clears the cached preferences instance so this run reads as a fresh install with no
        // stored agreement.
        PrefsReset.reset();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof GameSDKApplication);
        assertEquals("gallefen-umeng-app-key", SdkConfig.umAppId);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class is read from the manifest's launch intent, so the test follows
        // whatever the app declares.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity privacy = Robolectric.buildActivity(launcher, launch).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.tv_1)).getText().toString().contains("《隐私权政策》"));

        String analytics = "init appKey=" + SdkConfig.umAppId + " channel=vivo_android deviceType=1";
        // Before agreement the analytics init line must be absent from the logs; the click on
        // agree is what must add it.
        assertFalse(GameCalls.logs("UMConfigure").contains(analytics));
        dialog.findViewById(R.id.tv_agree).performClick();
        assertTrue(GameCalls.logs("UMConfigure").contains(analytics));
        assertTrue(PrefsHelper.getInstance(app).getBoolean("isPrivacyOk", false));
        // Advances the main looper by 1500 ms of fake time so work posted up to then runs and the
        // splash view exists.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        TextView splash = AdViews.find(privacy, "AD ");
        splash.performClick();

        // Closing the splash is expected to start the game activity and finish the launcher.
        Intent game = shadowOf(privacy).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), game.getComponent().getClassName());
        assertTrue(privacy.isFinishing());
        Robolectric.buildActivity(AppActivity.class, game).setup();
        assertTrue(JsbApi.callBackHandler != null);
    }
}
