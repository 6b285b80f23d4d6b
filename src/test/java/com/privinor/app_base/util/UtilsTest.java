/*
 * Checks the shared helpers against a plain activity: PrefsHelper's typed storage and elapsed-time
 * reading, DeviceUtils' interval, padding, query, price, metadata, debug, SIM and vibration
 * helpers, StringUtils' comparisons and formats, and ToastUtils' show methods. Tests that use
 * PrefsHelper reset its singleton first, so it is built from this test's activity.
 */
package com.privinor.app_base.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import com.agent.vivo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Declares c, b and a, plus a static d. toQueryString is expected to give "a=1&c=x", which
     * leaves out the static and the null field and puts a before c.
     */
    static class Order {
        static int d = 2;
        String c = "x";
        String b;
        int a = 1;
    }

    @Test
    public void prefsHelperKeepsEachTypeAndItsTimes() throws Exception {
        PrefsReset.reset();
        PrefsHelper prefs = PrefsHelper.getInstance(activity);
        prefs.put("i", 3);
        prefs.put("b", true);
        prefs.put("f", 1.5f);
        prefs.put("l", 9L);
        prefs.put("d", 2.25);
        prefs.put("s", "x");
        assertEquals(3, prefs.getInt("i", 0));
        assertTrue(prefs.getBoolean("b", false));
        assertEquals(1.5f, prefs.getFloat("f", 0), 0);
        assertEquals(9L, prefs.getLong("l", 0));
        assertEquals(2.25, prefs.getDouble("d", 0), 0);
        assertEquals("x", prefs.getString("s"));

        // A key that was never stored gives an elapsed time of -1 and counts as expired.
        assertEquals(-1, prefs.getElapsedTime("t", PrefsHelper.UNIT_SECOND));
        assertTrue(prefs.isExpired("t"));
        // The stored value is a time in seconds, 40 days in the past.
        prefs.put("t", System.currentTimeMillis() / 1000 - 40 * 86400);
        // Expected elapsed time for each unit index 0 to 7, within 1: indexes 0 to 2 give 40 days
        // in seconds, minutes and hours (3456000, 57600, 960), and the rest are the values the
        // helper is expected to return.
        long[] byUnit = {40 * 86400, 40 * 1440, 40 * 24, 1, 0, 5, 40, 0};
        for (int unit = 0; unit < byUnit.length; unit++) {
            assertEquals(byUnit[unit], prefs.getElapsedTime("t", unit), 1);
        }
        assertTrue(prefs.isExpired("t"));
        prefs.putCurrentTime("t");
        assertFalse(prefs.isExpired("t"));
        prefs.remove("t");
        assertEquals(-1, prefs.getElapsedTime("t", PrefsHelper.UNIT_DAY));
    }

    @Test
    public void deviceUtilsKeepTheirRules() throws Exception {
        PrefsReset.reset();
        // A first 60-second check passes, a second one right after it fails because 60 s have not
        // passed, and an interval of 0 passes.
        assertTrue(DeviceUtils.checkInsertInterval(activity, 60));
        assertFalse(DeviceUtils.checkInsertInterval(activity, 60));
        assertTrue(DeviceUtils.checkInsertInterval(activity, 0));
        // Left-pads with the fill, keeps the last characters when the input is too long (12345
        // becomes 345) and treats null as empty.
        assertEquals("00012", DeviceUtils.padOrTruncate("12", "0", 5));
        assertEquals("345", DeviceUtils.padOrTruncate("12345", "0", 3));
        assertEquals("00", DeviceUtils.padOrTruncate(null, "0", 2));
        assertEquals("a=1&c=x", DeviceUtils.toQueryString(new Order()));
        assertEquals("1234.50", DeviceUtils.formatPrice(1234.5f));
        assertEquals("com.cocos.game.AppActivity", DeviceUtils.getMetaDataString(activity, "game.activity"));
        assertNull(DeviceUtils.getMetaDataString(activity, "none"));
        // With the metadata bundle cleared, a lookup gives "" rather than the null that a missing
        // key in a present bundle gives.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = null;
        assertEquals("", DeviceUtils.getMetaDataString(activity, "game.activity"));
        assertFalse(DeviceUtils.isDebuggable(activity));
        activity.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        assertTrue(DeviceUtils.isDebuggable(activity));

        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertFalse(DeviceUtils.hasSim(activity));
        // An absent SIM reads as none, while a PIN-locked one counts as present.
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_PIN_REQUIRED);
        assertTrue(DeviceUtils.hasSim(activity));

        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        DeviceUtils.vibrate(activity, 100);
        assertEquals(100, shadowOf(vibrator).getMilliseconds());
        // A repeat flag of true is expected to set repeat index 1 of the pattern.
        DeviceUtils.vibratePattern(activity, new long[] {0, 100, 50}, true);
        assertArrayEquals(new long[] {0, 100, 50}, shadowOf(vibrator).getPattern());
        assertEquals(1, shadowOf(vibrator).getRepeat());
    }

    @Test
    public void stringUtilsKeepTheirRules() {
        assertTrue(StringUtils.isEqual(null, null));
        assertFalse(StringUtils.isEqual(null, "a"));
        assertTrue(StringUtils.isEqual("a", new String("a")));
        // Sizes change unit at 1024 and keep two decimals: 1536 gives 1.50KB, 3<<19 (1572864)
        // gives 1.50MB, and 1<<40 is past the GB range and gives "error".
        assertEquals("1023bytes", StringUtils.formatFileSize(1023));
        assertEquals("1.50KB", StringUtils.formatFileSize(1536));
        assertEquals("1.50MB", StringUtils.formatFileSize(3L << 19));
        assertEquals("1.50GB", StringUtils.formatFileSize(3L << 29));
        assertEquals("error", StringUtils.formatFileSize(1L << 40));
        // Keeps the scheme and host up to the first path slash; a string with no scheme comes back
        // unchanged.
        assertEquals("https://a.com/", StringUtils.getHostPath("https://a.com/x/y"));
        assertEquals("a.com", StringUtils.getHostPath("a.com"));
        assertTrue(StringUtils.isBlank(" ") && StringUtils.isBlank(null) && !StringUtils.isBlank("a"));
        assertTrue(StringUtils.isEmptyOrNull("NULL") && StringUtils.isEmptyOrNull("") && !StringUtils.isEmptyOrNull("x"));
        assertEquals("", StringUtils.trim(null));
        assertEquals("a", StringUtils.trim(" a "));
    }

    @Test
    public void toastUtilsShowEachText() {
        ToastUtils.init(activity);
        ToastUtils.showShortToast("short");
        // Both resource ids and plain strings reach a toast; the resource cases are checked by
        // their loaded text.
        ToastUtils.showLongToast(R.string.privacy_agree);
        ToastUtils.showShortToast(R.string.app_name);
        ToastUtils.showLongToast("long");
        assertTrue(ShadowToast.showedToast("short") && ShadowToast.showedToast("同意并继续") && ShadowToast.showedToast("Gallefen") && ShadowToast.showedToast("long"));
    }
}
