// Stand-in for the AMap 2D map SDK: no map tiles, no network.
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.LatLng;

public class CameraUpdate {
	/** 新的中心点；null 表示不变 */
	final LatLng target;
	/** 新的缩放级别；NaN 表示不变 */
	final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
