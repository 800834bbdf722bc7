// Stand-in for the AMap location SDK: no device, no network; the fix comes from Java system
// properties stub.location.lat / lng / city / province / address (default: Shanghai).
package com.amap.api.location;

import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.core.AMapLocException;

public class AMapLocation extends Location {

	private String city;
	private String province;
	private String address;
	/**
	 * Never set, so every fix reports success (0); the AMap SDK reports failures with nonzero
	 * codes.
	 */
	private int errorCode;

	public AMapLocation(String provider) {
		super(provider);
	}

	/** 由系统属性给出的一次定位结果 */
	static AMapLocation fromSettings() {
		AMapLocation l = new AMapLocation("lbs");
		l.setLatitude(Double.parseDouble(System.getProperty("stub.location.lat", "31.23")));
		l.setLongitude(Double.parseDouble(System.getProperty("stub.location.lng", "121.47")));
		l.city = System.getProperty("stub.location.city", "上海市");
		l.province = System.getProperty("stub.location.province", "上海市");
		l.address = System.getProperty("stub.location.address", "上海市");
		l.setTime(System.currentTimeMillis());
		Bundle extras = new Bundle();
		extras.putString("desc", l.address);
		l.setExtras(extras);
		return l;
	}

	public String getCity() {
		return city;
	}

	public String getProvince() {
		return province;
	}

	public String getAddress() {
		return address;
	}

	/** 0 为定位成功 */
	public int getErrorCode() {
		return errorCode;
	}

	public AMapLocException getAMapException() {
		return new AMapLocException(errorCode);
	}
}
