/* Stand-in for the vivo ad SDK (an ad service, not rebuilt): only what this app calls. */
package com.vivo.mobilead.model;

/**
 * What the app lets the ad SDK use on the device.
 */
public abstract class VCustomController {
    public abstract boolean isCanUsePhoneState();

    public abstract boolean isCanUseLocation();

    public abstract VLocation getLocation();

    public abstract boolean isCanUseWifiState();

    public abstract String getImei();

    public abstract boolean isCanUseWriteExternal();

    public abstract boolean isCanPersonalRecommend();
}
