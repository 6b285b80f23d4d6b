package com.calretro.config;

/**
 * The vivo ad ids of this app: the media id and one position id per ad form.
 */
public class AdConfig {
    /**
     * Each id is read when its ad is created, so a change applies to ads made afterwards.
     */
    public static String mediaId = "gallefen-media";
    public static String splashPosId = "gallefen-splash";
    public static String bannerPosId = "gallefen-native-banner";
    public static String interstitialPosId = "gallefen-interstitial";
    public static String videoPosId = "gallefen-reward-video";
    public static String nativeIconPosId = "gallefen-native-icon";
}
