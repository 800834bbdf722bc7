// Stand-in for the AMap location SDK: no device, no network.
package com.amap.api.location.core;

public class AMapLocException extends Exception {
	private final int errorCode;

	public AMapLocException(int errorCode) {
		this.errorCode = errorCode;
	}

	/** 0 为定位成功 */
	public int getErrorCode() {
		return errorCode;
	}
}
