/*
 * String helpers: decimal formatting with trailing zeros trimmed, byte-to-hex encoding (used by
 * Md5Utils for digests), and a discount ratio shown on a ten-point scale.
 */
package com.android.ui.sdk.common;

import java.text.DecimalFormat;

public class StrUtils {
	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * 格式化浮点数据
	 */
	public static String formatFloat(float value, String currency_symbol) {
		DecimalFormat df = null;
		if (!"".equals(currency_symbol)) {
			df = new DecimalFormat(currency_symbol + "###,##0.00");
		} else {
			df = new DecimalFormat("###,##0.00");
		}
		// Trailing zeros after the two fixed decimals are stripped, then a dangling point, so
		// 1234.5 gives 1,234.50 then 1,234.5, and 12.0 gives 12.00 then 12.
		return df.format(value).replaceAll("0+?$", "").replaceAll("[.]$", "");
	}

	/**
	 * MD5、SHA-1之类的算法经常返回的是字节数组（byte[]），而不是常见的字符串，这时，就需要将它打印成16进制格式
	 * 
	 * @param source
	 * @return
	 */
	public static String toHexString(byte[] source, boolean toUpper) {

		// A null array gives an empty string rather than an exception.
		if (source == null) {
			return "";
		}

		char[] buf = new char[source.length << 1]; // 取出byte数组的2倍，因为16进制的字符串用2个字符当成一个byte

		// Each byte yields two characters, high nibble first, so 0xAB becomes "ab".
		for (int i = 0, j = 0; i < source.length; i++) {
			byte temp = source[i];
			// // 这里进行位运算，一个16进制的字符可以用4bit标识，而一个byte可以用8bit标识。
			// 为什么用>>>，因为>>补符号位，而我要的是字符来标识byte，所以需要高位不能有符号位
			buf[j++] = HEX_DIGITS[(temp >>> 4) & 0xf];
			// 低4位和0xf（01111）相与一下就行
			buf[j++] = HEX_DIGITS[temp & 0xf];
		}

		String out = new String(buf);
		if (toUpper) {
			out = out.toUpperCase();
		}

		return out;

	}
	
	/**
	 * 获取当前的比率
	 * @param beforeDiscount
	 * @param thisDiscount
	 * @return
	 */
	public static String getDiscount(float beforeDiscount,float thisDiscount){
		// Example: before 100 and this 85 give 0.85, floored to two decimals, times ten, formatted
		// as 8.5; a zero before gives a non-finite float instead of throwing.
		float settlePrice = thisDiscount / beforeDiscount;
		double settleDiscount = Math.floor(settlePrice*100) / 100.0;
		DecimalFormat df = new DecimalFormat("#0.0");
		return df.format(settleDiscount*10);
	}

}
