package com.calretro.base;

import android.app.Activity;

/**
 * An ad form that lives on one activity.
 */
public abstract class AdBase {

    /**
     * Each ad form decides what attaching to the activity sets up.
     */
    public abstract void attach(Activity activity);
}
