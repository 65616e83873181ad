/*
 * Stateless static string helpers: full-width to half-width conversion, turning the literal text
 * "null" into an empty string, wrapping a value in single quotes, and truncating to a maximum
 * length.
 */
package com.velvotec.s520watch.net;

public class StringUtil {
	// 转半角的函数(DBC case)
	/**
	 * 全角字符unicode编码从65281到65374，英文字母也要跟着变
	*全角空格为12288，半角空格为32
	*其他字符半角(33-126)与全角(65281-65374)的对应关系是：均相差65248
	 */
	public static String toHalfWidth(String input) {
		if (input == null)
			return input;
		StringBuilder outputBuilder = new StringBuilder(input.length());
		char[] chars = input.toCharArray();
		for (int i = 0; i < input.length(); i++) {
			// Each char from U+FF01 to U+FF5E maps to its half-width form by subtracting 65248;
			// for example, U+FF21 (65313) becomes 65, which is 'A'.
			if (chars[i] >= '\uFF01' && chars[i] <= '\uFF5E') {
				outputBuilder.append((char) (chars[i] - 65248));
			} else if (chars[i] == '\u3000') {
				outputBuilder.append((char) 32);
			} else
				outputBuilder.append(chars[i]);
		}
		return outputBuilder.toString();
	}

	/**
	 * 判断给定字符串是否为“null”，如果是则换为空字符串
	 */
	public static String nullToEmpty(String input) {
		// Only the exact lowercase four-letter text is replaced, while a real null reference is
		// returned as null.
		return "null".equals(input)? "":input;
	}
	/**
	 * 为传入的值添加引号（已以引号开头或结尾的不再添加），如果本身的值为null则返回空字符串
	 */
	public static String quoteValue(Object o){
		return o==null? "":o.toString().startsWith("'") || o.toString().endsWith("'")? o.toString():"'"+o.toString()+"'";
	}
	/**
	 * 截取大于指定长度的字符串
	 * @param input 原字符串
	 * @param maxLength 最大长度，原字符串不为null且长度大于该值时进行截取
	 * @return 截取后的指定长度的字符串
	 */
	public static String truncate(String input,int maxLength){
		// Negative maxLength throws from substring if input is non-empty.
		return input!=null&&input.length()>maxLength?input.substring(0,maxLength):input;
	}
}
