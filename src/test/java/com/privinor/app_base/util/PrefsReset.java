package com.privinor.app_base.util;

import java.lang.reflect.Field;

/**
 * PrefsHelper keeps the first context it is given for the life of the process, and Robolectric
 * keeps statics from one test to the next: each test drops it, so it reads that test's app.
 */
public class PrefsReset {

    public static void reset() throws Exception {
        Field instance = PrefsHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The field is static, so the receiver is null. The next getInstance builds a fresh helper
        // on the context it is given.
        instance.set(null, null);
    }
}
