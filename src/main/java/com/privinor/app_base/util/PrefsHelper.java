/*
 * Wraps one SharedPreferences file behind a single instance created from the first Context's
 * application context. put chooses the typed setter from the value's runtime class, and values are
 * read back with the matching typed getter. putCurrentTime stores timestamps as epoch seconds,
 * which getElapsedTime and isExpired then measure; both treat a missing key, read with the default
 * -1, as never set. Every write uses commit, so it finishes before the call returns.
 */
package com.privinor.app_base.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Use SharedPreference to save the status
 * */
public class PrefsHelper { 
	
	/**
	 * Selector codes for getElapsedTime. The numbers are arbitrary and do not follow unit size.
	 */
	public static final int UNIT_SECOND = 0;
	public static final int UNIT_MINUTE = 1;
	public static final int UNIT_HOUR = 2;
	public static final int UNIT_MONTH = 3;
	public static final int UNIT_YEAR = 4;
	public static final int UNIT_WEEK = 5;
	public static final int UNIT_DAY = 6;
	
	/**
	 * Lazily created and never replaced, so the application of the first Context passed to
	 * getInstance is kept for the life of the process.
	 */
	private static PrefsHelper instance;
	private String prefFileName = "METOO_FILE";
	private Context context;
	
	private PrefsHelper(Context context) {
		this.context = context;
    }
	
	public static String getCurrentDate() {
		// Eight digits, year then month then day, in the device's default time zone.
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
		return df.format(new Date(System.currentTimeMillis()));
	}
	
	public static String getCurrentMonth() {
		SimpleDateFormat df = new SimpleDateFormat("yyyyMM");
		return df.format(new Date(System.currentTimeMillis()));
	}
	
	private long currentTimeSeconds() {
		return System.currentTimeMillis() / 1000;
	}
	
    public static PrefsHelper getInstance(Context context) {
    	if (instance == null) {
    		// Keeping the application context instead of the passed one stops the static field
    		// from holding an Activity.
    		instance = new PrefsHelper(context.getApplicationContext());
    	}
    	return instance;
    }
    
    public boolean getBoolean(String name, boolean defaultValue) {
    	SharedPreferences prefs = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
    	return prefs.getBoolean(name, defaultValue);
    }

    /**
     * Doubles exist only as strings, because put saves a Double through putString. A missing key
     * reaches parseDouble as null, which throws, so it falls back to defaultValue just as
     * unparsable text does.
     */
    public double getDouble(String name, float defaultValue) {
    	SharedPreferences prefs = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
    	String value = prefs.getString(name, null);
    	double d;
		try {
			d = Double.parseDouble(value);
	    } catch (Exception e) {
	    	d = defaultValue;
	    }
	    
	    return d;
    }
    
    public float getFloat(String name, float defaultValue) {
    	SharedPreferences prefs = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
    	return prefs.getFloat(name, defaultValue);
    }
    
    /**
     * The key must have been stored with the same type; SharedPreferences throws
     * ClassCastException otherwise.
     */
    public int getInt(String name, int defaultValue) {
    	SharedPreferences prefs = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
    	return prefs.getInt(name, defaultValue);
    }
    
    public long getLong(String name, long defaultValue) {
    	SharedPreferences prefs = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
    	return prefs.getLong(name, defaultValue);
    }
    
    /**
     * Takes the absolute difference in seconds and divides it per unit with integer division, so
     * partial units round down: 150 s gives 2 in UNIT_MINUTE and 0 in UNIT_HOUR. Months count as
     * 30 days and years as 365. Returns -1 when nothing is stored and 0 for an unknown unit code.
     */
    public long getElapsedTime(String name, int unit) {
    	long old = getLong(name, -1);
    	if (old == -1) {
    		return -1;
    	}
    	long current = currentTimeSeconds();
    	
    	if (unit == UNIT_SECOND) {
    		return Math.abs(old - current);
    	} else if (unit == UNIT_MINUTE) {
    		return Math.abs(old - current)/60;
    	} else if (unit == UNIT_HOUR) {
    		return Math.abs(old - current)/60/60;
    	} else if (unit == UNIT_DAY) {
    		return Math.abs(old - current)/60/60/24;
    	} else if (unit == UNIT_WEEK) {
    		return Math.abs(old - current)/60/60/24/7;
    	} else if (unit == UNIT_MONTH) {
    		return Math.abs(old - current)/60/60/24/30;
    	} else if (unit == UNIT_YEAR) {
    		return Math.abs(old - current)/60/60/24/365;
    	}
    	return 0;
    }
    
    public String getString(String name) {
        SharedPreferences prefs = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        String s = prefs.getString(name, null);
        return s;
    }
    
    public boolean isExpired(String key) {
    	long old = getLong(key, -1);
    	if (old == -1) {
    		return true;
    	}
    	long current = currentTimeSeconds();
        // Expires once the stamp is more than 86400 seconds away from now in either direction;
        // exactly 86400 seconds still counts as fresh.
        if(Math.abs(current - old) > 24 * 60 * 60) {
        	return true;
        }
    	return false;
    }
    
    public void remove(String key) {
    	Editor prefEditor = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE).edit();
    	prefEditor.remove(key);
    	prefEditor.commit();
    }

    public void put(String name, Object value) {
    	// A null value is ignored and leaves any existing entry in place. Types other than
    	// Integer, Boolean, Float and Long, Double included, are saved as their toString text.
    	if (value == null) { return; }
    	Editor prefEditor = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE).edit();
    	if (value instanceof Integer) {
    		prefEditor.putInt(name, (Integer) value);
    	} else if (value instanceof Boolean) {
    		prefEditor.putBoolean(name, (Boolean) value);
    	} else if (value instanceof Float) {
    		prefEditor.putFloat(name, (Float) value);
    	} else if (value instanceof Long) {
    		prefEditor.putLong(name, (Long) value);
    	} else {
    		prefEditor.putString(name, value + "");
    	}
    	prefEditor.commit();
    }
        
    public long putCurrentTime(String key) {
    	long current = currentTimeSeconds();
    	// current is a long, so it autoboxes to Long and lands in putLong, matching getLong.
    	put(key, current);
    	return current;
    }
    
}
