package com.velvotec.s520watch.net;

public class TextUtil {

	/**
	 * 截取末尾17位
	 * @param str serialNumber有可能是带前缀的
	 */
	public static String tail17(String str) {
		// Keeps the last 17 characters; a string shorter than 17 throws.
		return str.substring(str.length()-17); 
	}
	
}
