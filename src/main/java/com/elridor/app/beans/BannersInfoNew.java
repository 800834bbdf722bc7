/*
 * Banner data holder. Its constructor sets every string except encryptId to empty and sets type to
 * 0, so encryptId alone stays null.
 */
package com.elridor.app.beans;

public class BannersInfoNew {
	public String data;
	public int type;
	public String img;
	public String img24;
	public String encryptId;
	public String title;

	public BannersInfoNew() {
		super();
		data = "";
		img = "";
		img24 = "";
		type = 0;
		title = "";
	}
}
