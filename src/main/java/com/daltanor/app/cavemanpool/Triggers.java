/*
 * Holds global bit flags; check is true only when every bit of the mask is set.
 */
package com.daltanor.app.cavemanpool;

public class Triggers {
	public static int value = 0;

	public static void set(int in) {
		value |= in;
	}
	
	public static void clear(int in) {
		value &= (~in);
	}
	
	public static boolean check(int in) {
		return (value & in) == in;
	}
}
