/*
 * Runs at process start: after the parent's setup, it initialises logging and toasts, loads
 * SdkConfig and pre-initialises Umeng.
 */
package com.example.agent_gallefen_vivo.application;

import com.gallefen.jni.GalleFenSDKApplication;
import com.privinor.app_base.config.SdkConfig;
import com.privinor.app_base.log.Logger;
import com.privinor.app_base.util.ToastUtils;
import com.umeng.commonsdk.UMConfigure;

public class GameSDKApplication extends GalleFenSDKApplication {
    private static final String TAG = "GameSDKApplication";

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.init(getApplicationContext());
        ToastUtils.init(getApplicationContext());
        SdkConfig.loadConfig(getApplicationContext());
        // preInit reads umAppId and channelName from SdkConfig, so loadConfig must run first.
        UMConfigure.preInit(getApplicationContext(), SdkConfig.umAppId, SdkConfig.channelName );
    }

}
