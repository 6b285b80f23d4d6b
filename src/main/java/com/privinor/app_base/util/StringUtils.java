/*
 * Static string checks that tolerate null, plus small formatters for file sizes and URL prefixes.
 */
package com.privinor.app_base.util;

import java.text.DecimalFormat;

public class StringUtils {

	public static boolean isEqual(String str1, String str2) {
		// Two nulls count as equal; a single null never does.
		return str1 == str2 || isEqualSafe(str1, str2);
	}

	public static boolean isEqualSafe(String str1, String str2) {
		return str1 != null && str1.equals(str2);
	}
	
	public static String formatFileSize(long len) {
        // Divides by 1024 per step: 1536 gives "1.50KB". Values of 1024 GB or more return "error".
        DecimalFormat decimalFormat = new DecimalFormat("###.00");
        if (len < 1024) {
            return len + "bytes";
        } else if (len < 1024 * 1024) {
            float f = len / 1024f;
            return decimalFormat.format(f) + "KB";
        } else if (len < 1024 * 1024 * 1024) {
            float f = len / 1024f / 1024f;
            return decimalFormat.format(f) + "MB";
        } else if (len < 1024L * 1024 * 1024 * 1024) {
            float f = len / 1024f / 1024f / 1024f;
            return decimalFormat.format(f) + "GB";
        }
        return "error";
    }

	/**
	 * 获取地址域名
	 */
	public static String getHostPath(String url) {
		String protocol = "";
		int index = url.indexOf("://");
		if (index != -1) {
			protocol = url.substring(0, index + 3);
			url = url.substring(index + 3);
		}

		index = url.indexOf("/");
		if (index != -1) {
			url = url.substring(0, index + 1);
		}

		return protocol + url;
	}

	public static String trim(String src) {
		return trimOrEmpty(src);
	}

	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isEmptyOrNull(String s) {
		// Also treats the literal text "null", in any letter case, as empty.
		return s == null || s.length() == 0 || s.equalsIgnoreCase("null") || s.isEmpty() || s.equals("");
	}

	public static String trimOrEmpty(String src) {
		return src == null ? "" : src.trim();
	}
}
