/*
 * Public width and height fields, both starting at 0.
 */
package com.galnoza.edit.util;

public class Size {
	public int width,height = 0;
}
