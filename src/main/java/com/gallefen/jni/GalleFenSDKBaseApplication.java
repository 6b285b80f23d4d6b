package com.gallefen.jni;

import android.content.res.Configuration;

import com.privinor.app_base.application.ApplicationBase;

public class GalleFenSDKBaseApplication extends ApplicationBase {
    /**
     * True when the screen is landscape; the ads lay out by it.
     */
    public static boolean isLand = false;

    @Override
    protected void onInit() {
        super.onInit();
        // Set once here; nothing here updates it when the screen rotates.
        isLand = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
