/*
 * Public-field data holder for text, a link and a type, plus a separate set of click action
 * fields.
 */
package com.elridor.app.beans;

public class AdHomeInner {
	public String title;
	public String tags;
	public String contents;
	public String url;
	public int type;
	public String clickData;
	public String clickTitle;
	public int clickType;
}
