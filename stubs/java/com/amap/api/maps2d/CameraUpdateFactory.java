// Stand-in for the AMap 2D map SDK: no map tiles, no network.
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;

public class CameraUpdateFactory {

	public static CameraUpdate changeLatLng(LatLng target) {
		return new CameraUpdate(target, Float.NaN);
	}

	public static CameraUpdate zoomTo(float zoom) {
		return new CameraUpdate(null, zoom);
	}

	/** 移到范围的中心；缩放不变 */
	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
		// Padding is ignored here; the AMap SDK also zooms so the whole bounds fit.
		return new CameraUpdate(bounds == null ? null : bounds.getCenter(), Float.NaN);
	}
}
