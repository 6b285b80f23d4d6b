/*
 * Drives the privacy activity through each path a launch can take: declining, declining with the
 * SDK's needPrivacy flag set, opening the two policy pages from the dialog's linked titles, a
 * splash that fails, a splash that loads, and the back key. Each test starts from a fresh install
 * through PrefsReset. restore puts back the static flag, the splash position id and the security
 * manager that tests change, so later tests see the defaults.
 */
package com.gallefen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Process;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.agent.vivo.R;
import com.calretro.config.AdConfig;
import com.cocos.game.AppActivity;
import com.privinor.app_base.util.PrefsHelper;
import com.privinor.app_base.util.PrefsReset;

import gallefen.sdk.ad.GalleFenSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.security.Permission;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {
    /**
     * Captured once at class load so restore can put the id back after a test blanks it.
     */
    private static final String SPLASH_POS_ID = AdConfig.splashPosId;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void newInstall() throws Exception {
        PrefsReset.reset();
    }

    @After
    public void restore() {
        GalleFenSdk.needPrivacy = false;
        AdConfig.splashPosId = SPLASH_POS_ID;
        System.setSecurityManager(null);
    }

    /**
     * With accepted set, the agreement is stored before the activity is built, so it starts as it
     * would for a user who already agreed.
     */
    private PrivacyActivity start(boolean accepted) {
        if (accepted) {
            PrefsHelper.getInstance(app).put("isPrivacyOk", true);
        }
        return Robolectric.buildActivity(PrivacyActivity.class).setup().get();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /**
     * Returns the class name of the next activity the given one started, or null if none; each
     * call takes one intent off the shadow's queue.
     */
    private static String startedActivity(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void decliningClosesTheApp() {
        PrivacyActivity activity = start(false);
        // Lets every permission check through but turns System.exit into a SecurityException
        // carrying the status, so the exit can be observed without stopping the JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        SecurityException exit = assertThrows(SecurityException.class, () -> dialog().findViewById(R.id.tv_cancel).performClick());
        assertEquals("exit 0", exit.getMessage());
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(PrefsHelper.getInstance(app).getBoolean("isPrivacyOk", false));
    }

    @Test
    public void withNeedPrivacyDecliningGoesOnUnstoredAndTheMissingPermissionsAreAskedFirst() {
        GalleFenSdk.needPrivacy = true;
        // Only the phone state permission is granted, so the request that follows should name just
        // the two still missing, in this order.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        PrivacyActivity activity = start(false);
        dialog().findViewById(R.id.tv_cancel).performClick();
        // Passes only when the dialog is closed and no agreement was stored.
        assertFalse(dialog().isShowing() || PrefsHelper.getInstance(app).getBoolean("isPrivacyOk", false));
        idle(1500);

        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION), Arrays.asList(asked));
        // No splash appears while the permission request is pending; answering it, even with both
        // denied (-1), lets the splash load.
        assertNull(AdViews.find(activity, "AD "));
        activity.onRequestPermissionsResult(100, asked, new int[] {-1, -1});
        assertNotNull(AdViews.find(activity, "AD " + SPLASH_POS_ID));
    }

    @Test
    public void theTitlesLinkToTheirPagesAndCloseLeadsBackToTheDialog() throws Exception {
        PrivacyActivity activity = start(false);
        AlertDialog dialog = dialog();
        TextView text = dialog.findViewById(R.id.tv_1);
        Spanned spanned = (Spanned) text.getText();
        // The dialog text must carry exactly two clickable spans in text order, the first opening
        // userAgreement.html and the second privacy.html.
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        WebView web = activity.findViewById(R.id.privacyWebView);
        View close = activity.findViewById(R.id.close_btn);
        assertEquals(View.INVISIBLE, close.getVisibility());
        String[][] expected = {{"《用户协议》", "userAgreement.html"}, {"《隐私权政策》", "privacy.html"}};
        assertEquals(2, links.length);
        for (int i = 0; i < 2; i++) {
            assertEquals(expected[i][0], spanned.subSequence(spanned.getSpanStart(links[i]), spanned.getSpanEnd(links[i])).toString());
            links[i].onClick(text);
            // Opening a page hides the dialog, loads the asset into the WebView and shows the
            // close button; opening the asset also shows the file is packaged.
            assertFalse(dialog.isShowing());
            assertEquals("file:///android_asset/" + expected[i][1], shadowOf(web).getLastLoadedUrl());
            app.getAssets().open(expected[i][1]).close();
            assertEquals(View.VISIBLE, close.getVisibility());

            // Close loads an empty URL, shows the dialog again and hides the button, so the loop
            // can repeat with the next link.
            close.performClick();
            assertEquals("", shadowOf(web).getLastLoadedUrl());
            assertTrue(dialog.isShowing());
            assertEquals(View.INVISIBLE, close.getVisibility());
        }
    }

    @Test
    public void aSplashThatFailsToLoadStartsTheGameAtOnce() {
        // An empty splash position id makes the ad fail, and the game activity is expected to
        // start within the 1500 ms wait.
        AdConfig.splashPosId = "";
        PrivacyActivity activity = start(true);
        idle(1500);
        assertEquals(AppActivity.class.getName(), startedActivity(activity));
    }

    @Test
    public void aStoredAcceptanceSkipsTheDialogAndALoadedSplashStaysUntilItCloses() {
        PrivacyActivity activity = start(true);
        assertNull(ShadowDialog.getLatestDialog());
        // Idling 1500 ms plus another 6000 ms shows that a loaded splash is not closed by time
        // alone; only the click on it starts the game.
        idle(1500 + 6000);
        assertNull(startedActivity(activity));
        AdViews.find(activity, "AD " + SPLASH_POS_ID).performClick();
        assertEquals(AppActivity.class.getName(), startedActivity(activity));
    }

    @Test
    public void theBackKeyIsSwallowed() {
        PrivacyActivity activity = start(false);
        // A true result means the back press was consumed; the activity keeps running and the
        // dialog stays up.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.isFinishing());
        assertTrue(dialog().isShowing());
    }
}
