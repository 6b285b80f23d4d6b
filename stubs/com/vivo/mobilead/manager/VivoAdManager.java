/* Stand-in for the vivo ad SDK (an ad service, not rebuilt): only what this app calls. */
package com.vivo.mobilead.manager;

import android.app.Application;

import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.unified.base.VivoAdError;

public class VivoAdManager {
    private static final VivoAdManager instance = new VivoAdManager();

    public static VivoAdManager getInstance() {
        return instance;
    }

    /**
     * Answers success, or a failure when the config has no media id.
     */
    public void init(Application application, VAdConfig config, VInitCallback callback) {
        if (config.mediaId == null || config.mediaId.isEmpty()) {
            callback.failed(new VivoAdError(VivoAdError.ERROR_NO_ID, "media id is empty"));
        } else {
            callback.suceess();
        }
    }
}
