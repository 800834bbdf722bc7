/*
 * Shop summary holding an id, a name, a background link, about text and coordinates as doubles.
 */
package com.elridor.app.beans;

public class MallListInfo {
	public String shopId;
	public String name;
	public String bgUrl;
	public String aboutText;
	public double lng;
	public double lat;
}
