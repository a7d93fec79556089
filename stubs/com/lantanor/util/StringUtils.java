package com.lantanor.util;

/**
 * Stand-in for the string helpers of the util library, handing on to commons-lang3.
 */
public class StringUtils {

	public static boolean isNotBlank(CharSequence text) {
		return org.apache.commons.lang3.StringUtils.isNotBlank(text);
	}
}
