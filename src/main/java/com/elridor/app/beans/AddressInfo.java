/*
 * Holds a contact name and phone plus a three-level address, with each level stored as a code, a
 * name and a parent id.
 */
package com.elridor.app.beans;

public class AddressInfo {
	public String userName;
	public String phone;
	public String province;
	public String city;
	public String county;
	public String address;
	public String provinceName;
	public String cityName;
	public String countyName;
	public String fullAddress;
	public String provincePid;
	public String cityPid;
	public String countyPid;
}
