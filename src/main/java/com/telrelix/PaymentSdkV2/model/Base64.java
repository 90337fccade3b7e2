package com.telrelix.PaymentSdkV2.model;

public class Base64 {
	private static final char[] DIGITS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ+/".toCharArray();

	/** number (read as unsigned) written in 2^shift symbols, shift bits a symbol, e.g. (255, 4) is "ff". */
	public static String CompressNumber(long number, int shift) {
		long mask = (1L << shift) - 1;
		StringBuilder out = new StringBuilder();
		do {
			out.insert(0, DIGITS[(int) (number & mask)]);
			number >>>= shift;
		} while (number != 0);
		return out.toString();
	}
}
