/*
 * Pairs an untyped object with a string; callers must cast object themselves.
 */
package com.elridor.app.beans;

public class ItemInfo {
	public Object object;
	public String str;
}
