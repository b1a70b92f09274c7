/*
 * Replacement for the maker's tool library (com.brivavex.tools), which cannot be had: a small
 * working stand-in written from its callers in this project.
 */
package com.brivavex.tools.text;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.SecureRandom;

public class StringUtil {

	private static final String LETTERS_AND_DIGITS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
	private static final String DIGITS = "0123456789";
	private static final SecureRandom random = new SecureRandom();

	public static String randomString(int length) {
		return random(LETTERS_AND_DIGITS, length);
	}

	public static String randomIntegerString(int length) {
		return random(DIGITS, length);
	}

	private static String random(String chars, int length) {
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			sb.append(chars.charAt(random.nextInt(chars.length())));
		}
		return sb.toString();
	}

	public static String getStackTrace(Throwable t) {
		StringWriter sw = new StringWriter();
		t.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}
}
