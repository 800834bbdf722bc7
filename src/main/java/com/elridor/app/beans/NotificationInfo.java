/*
 * One notification: id, title, text, date, custom and extra key-value pairs, after-open action and
 * content, and type name and id.
 */
package com.elridor.app.beans;

public class NotificationInfo {
	public String notificationId;
	public String customizedFieldKey;
	public String customizedFieldValue;
	public String title;
	public String text;
	public String createdDate;
	public String extraFieldValue;
	public String extraFieldKey;
	public String afterOpen;
	public String afterOpenContent;
	public String typeName;
	public int typeId;
}
