package com.calretro.base;

import android.app.Activity;

/**
 * Base of the wrapper's own activities.
 */
public class GalleFenBaseActivity extends Activity {
}
