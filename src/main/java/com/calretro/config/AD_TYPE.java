/*
 * Kinds of ad a banner request can name; the enum has a single value, NATIVE_BANNER.
 */
package com.calretro.config;

public enum AD_TYPE {
    NATIVE_BANNER
}
