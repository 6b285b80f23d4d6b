/*
 * Static helpers for the device, the app package and string formatting. The only state they keep
 * is the insert_time timestamp that checkInsertInterval writes through PrefsHelper. Because that
 * timestamp lives in shared preferences, the spacing it enforces lasts across app restarts.
 */
package com.privinor.app_base.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.TypedValue;

import com.privinor.app_base.log.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class DeviceUtils {
    private static String insertTimeKey = "insert_time";
    
    @SuppressWarnings("deprecation")
	public static void vibrate(final Activity activity, long milliseconds) {  
        Vibrator vib = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);  
        vib.vibrate(milliseconds);  
    }  
    
    public static void vibratePattern(final Activity activity, long[] pattern, boolean isRepeat) {    
        Vibrator vib = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);  
        // The repeat argument is an index into pattern: 1 loops from the second element forever,
        // and -1 plays the pattern once.
        vib.vibrate(pattern, isRepeat ? 1 : -1);    
    } 
    

    public static String getMetaDataString(final Context context, String name) {    
    	String result = "";
    	try { 
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA); 
            // Returns null, not "", when the manifest has meta-data but no entry for name, and ""
            // when it has no meta-data at all.
            if (info.metaData != null) {
                result = info.metaData.getString(name);
            }
            return result; 
        } catch (NameNotFoundException e) { 
            // If the package itself can't be found, the trace is printed and the empty starting
            // value is returned.
            e.printStackTrace();
        }
    	
    	return result; 
    }
    
    public static float toDimension(Activity activity, int unit, float size) {
        // unit is a TypedValue COMPLEX_UNIT constant. For example, 16 dip at density 2.0 gives 32
        // pixels.
        return TypedValue.applyDimension(unit, size, activity.getResources().getDisplayMetrics()); 
    }
    
    
    public static boolean isDebuggable(Context context){
        boolean debuggable = false;
        try{
            ApplicationInfo appinfo = context.getApplicationInfo();
            // Any exception while reading the flags leaves the result false.
            debuggable = (0 != (appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        }catch(Exception e){

        }
        return debuggable;
    }   
    
    public static boolean checkInsertInterval(Activity activity, long interval) {
    	// Returns true and stamps the current time when no stamp exists or at least interval
    	// seconds have passed since the last one. Otherwise it returns false and keeps the old
    	// stamp, so the wait is measured from the last allowed call. Example: with interval 300, a
    	// stamp 100 s old gives false and a stamp 300 s old gives true plus a new stamp.
    	if (PrefsHelper.getInstance(activity).getElapsedTime(insertTimeKey, PrefsHelper.UNIT_SECOND) != -1
    			&& PrefsHelper.getInstance(activity).getElapsedTime(insertTimeKey, PrefsHelper.UNIT_SECOND) < interval) {
    		return false;
    	}
    	PrefsHelper.getInstance(activity).putCurrentTime(insertTimeKey);
    	return true;
    }

    public static boolean hasSim(Context context) {
        boolean hasSim = true;
        TelephonyManager mTelephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        int simState = mTelephonyManager.getSimState();
        // Only the ABSENT and UNKNOWN states count as no SIM; any other state, such as READY or
        // PIN_REQUIRED, leaves hasSim true.
        switch (simState) {
            case TelephonyManager.SIM_STATE_ABSENT: // no card
                hasSim = false;
                break;
            case TelephonyManager.SIM_STATE_UNKNOWN:
                hasSim = false;
                break;
        }
        if (hasSim) {
            Logger.error("有SIM卡");
        } else {
            Logger.error("无SIM卡");
        }
        return hasSim;
    } 

    /**
     * Pads on the left until the string is at least reqiredlength long, then keeps only the
     * rightmost reqiredlength characters. A null string counts as empty. Examples: ("7","0",3)
     * gives "007", ("12345","0",3) gives "345", and ("ab","xy",3) pads to "xyab" and trims to
     * "yab".
     */
    public static String padOrTruncate(String string, String paddingchar, int reqiredlength) {
    	if (string == null) {
    		string = "";
    	}
        while (string.length() < reqiredlength) {
            string = paddingchar + string;
        }
        if (string.length() > reqiredlength) {
            return string.substring(string.length() - reqiredlength);
        }
        return string;
    }

    public static String toQueryString(Object obj) throws Exception{
        // 1. 通过反射获取属性名称,属性值放入Map中,通过TreeMap实现属性名自然排序
        Field[] declaredFields = obj.getClass().getDeclaredFields();
        // The TreeMap sorts by field name, so output order does not depend on reflection order.
        // For example, fields b=2 and a=1 give "a=1&b=2". Only fields declared on the object's own
        // class are read.
        Map<String, Object> fieldNameValueMap = new TreeMap<>();

        for (Field field : declaredFields) {
            // Only the object's own values: constants and compiler-made fields are left out.
            if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                continue;
            }
            field.setAccessible(true);
            String fieldName = field.getName();
            Object fieldValue = field.get(obj);
            // Fields holding null are left out entirely rather than written as empty values.
            if (fieldValue == null) {
                continue;
            }
            fieldNameValueMap.put(fieldName, fieldValue);
        }

        // 2. 循环拼接成query_string
        Iterator<Map.Entry<String, Object>> iterator = fieldNameValueMap.entrySet().iterator();
        StringBuffer query_String = new StringBuffer();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();
            query_String.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }
        // Removes the & that follows the last pair.
        int lastAndIndex = query_String.length() -1;
        query_String.deleteCharAt(lastAndIndex);
        return query_String.toString();
    }
    
    public static String formatPrice(float price) {
    	// Always prints two decimals and at least one integer digit; for example, 0.5f gives
    	// "0.50" and 12f gives "12.00".
    	DecimalFormat format = new DecimalFormat("##0.00");
		return format.format(price);
    }

}
