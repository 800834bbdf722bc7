// Stand-in for the AMap 2D map SDK: no map tiles, no network.
package com.amap.api.maps2d.model;

public class BitmapDescriptorFactory {
	public static final float HUE_RED = 0.0F;

	public static BitmapDescriptor defaultMarker(float hue) {
		return new BitmapDescriptor();
	}

	public static BitmapDescriptor fromResource(int resId) {
		return new BitmapDescriptor();
	}
}
