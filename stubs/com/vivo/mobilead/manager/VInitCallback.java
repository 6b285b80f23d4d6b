/* Stand-in for the vivo ad SDK (an ad service, not rebuilt): only what this app calls. */
package com.vivo.mobilead.manager;

import com.vivo.mobilead.unified.base.VivoAdError;

public interface VInitCallback {
    void failed(VivoAdError error);

    void suceess();
}
