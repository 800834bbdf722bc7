/*
 * Holds share content and a share link, a button title and a description.
 */
package com.elridor.app.beans;

public class SuccessInfo {
	public String shareContent;
	public String shareUrl;
	public String btTitle;
	public String desc;
}
