/*
 * Initializes logging, toasts, configuration, the game session and the analytics pre-init once, in
 * the main process, then offers hooks and state for telling cold starts from hot starts. onCreate
 * filters by process name, and initSdks runs its steps in a fixed order with onInit as the
 * subclass hook. isHotStart and isLongBackground read the protected counters, flags and pause time
 * kept in this class.
 */
package com.privinor.app_base.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.cocos.game.AppActivity;
import com.privinor.app_base.config.SdkConfig;
import com.privinor.app_base.log.Logger;
import com.privinor.app_base.game.GameSession;
import com.privinor.app_base.util.ToastUtils;
import com.umeng.commonsdk.UMConfigure;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class ApplicationBase extends Application {
    protected boolean coldStart = true;         //冷启动
    protected int resumedCount = 0;             //游戏activity resume 计数
    protected long pauseTime = 0;             //游戏进入后台时间
    public boolean appActivityStarted = false; //  true 游戏已经启动
    protected boolean firstLaunch = true;      // 第一次启动APP
    protected int startCount = 0;              // 开始的次数
    protected Application.ActivityLifecycleCallbacks lifecycleCallbacks = null; //生命周期回调
    /**
     * 是否是长时间后台 方便播放开屏广告
     */
    protected boolean isLongBackground() {
        long pauseTime = getPauseTime();
        long dis = System.currentTimeMillis() - pauseTime;
        Logger.debug("距离时间_" + dis+"__"+GameSession.splashWakeDelay);
        if (dis > GameSession.splashWakeDelay) {
            return true;
        } else {
            return false;
        }
    }

    public long getPauseTime() {
        return pauseTime;
    }

    /**
     * Finds the running-process entry whose pid equals this process's pid; returns null for a null
     * context or when no entry matches.
     */
    public String getCurrentProcessName(Context context) {
        if (context == null) return null;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfoList = manager.getRunningAppProcesses();

        for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }

    public void initSdks() {
        Logger.init(getApplicationContext());
        ToastUtils.init(getApplicationContext());
        // Config must load before the game session and before UMConfigure.preInit in onCreate,
        // which reads SdkConfig.umAppId and channelName.
        SdkConfig.loadConfig(this); //加载配置
        GameSession.getInstance().init(this); //初始化游戏

        // onInit runs before registration, so a subclass can assign lifecycleCallbacks there and
        // have it registered two lines below.
        onInit();
        hideHiddenApiWarning();
        registerActivityLifecycleCallbacks(lifecycleCallbacks); //注册APP生命周期回调
    }

    public boolean isHotStart() {
        Logger.debug("isHotStart" + coldStart + appActivityStarted + "_" + resumedCount);
        // Hot start only when exactly one resume is counted, the cold-start flag has been cleared
        // and the game activity has started; resumedCount 2, for example, gives false.
        return 1 == resumedCount && !coldStart && appActivityStarted ?true:false;
    }
    public void markAppActivity(Activity activity) {
        // Only the first AppActivity sets the flag, and nothing here clears it again.
        if (appActivityStarted == false && activity instanceof AppActivity) {
            appActivityStarted = true; // 游戏标记为已启动
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        //只在主进程初始化, 防止调用两遍  UM
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getCurrentProcessName(this);
            String packageName = getApplicationInfo().packageName;
            if (packageName.equals(processName)) {
                initSdks();
                UMConfigure.preInit(getApplicationContext(), SdkConfig.umAppId, SdkConfig.channelName);

            }
        } else {
            initSdks();
            UMConfigure.preInit(getApplicationContext(), SdkConfig.umAppId, SdkConfig.channelName);

        }





    }

    /**
     * 初始化 SDK 各种三方SDK
     */
    protected void onInit() {

    }

    /**
     * 避免非系统利用反射 调用 系统接口的问题 引用的弹框
     */
    private void hideHiddenApiWarning() {
        try {
            Class activityThreadClass = Class.forName("android.app.ActivityThread");
            Method declaredMethod = activityThreadClass.getDeclaredMethod("currentActivityThread", new Class[0]);
            declaredMethod.setAccessible(true);
            // currentActivityThread is static, so it is invoked with a null receiver; the
            // ActivityThread it returns is the object whose flag gets set.
            Object currentActivityThread = declaredMethod.invoke(null, new Object[0]);
            Field declaredField = activityThreadClass.getDeclaredField("mHiddenApiWarningShown");
            declaredField.setAccessible(true);
            declaredField.setBoolean(currentActivityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
