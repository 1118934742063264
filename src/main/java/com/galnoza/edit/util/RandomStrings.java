/*
 * Builds a string of the given length from 62 letters and digits, each picked uniformly by a new
 * Random. A length of 0 or less gives an empty string.
 */
package com.galnoza.edit.util;

import java.util.Random;

public class RandomStrings {
	/**
	 * 返回一个定长的随机字符串(大小写字母+数字的组合)
	 * @param length 随机字符串长度
	 * @return 随机字符串
	 */
	public static String randomString(int length) {
		String base = "zxcvbnmlkjhgfdsaqwertyuiopQWERTYUIOPASDFGHJKLZXCVBNM1234567890";
		Random random = new Random();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < length; i++) {
			int number = random.nextInt(base.length());
			sb.append(base.charAt(number));
		}
		return sb.toString();
	}
}
