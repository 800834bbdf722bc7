// Stand-in for the AMap 2D map SDK: a linear mapping around the camera centre (no real projection).
package com.amap.api.maps2d;

import android.graphics.Point;

import com.amap.api.maps2d.model.LatLng;

public class Projection {
	private final LatLng center;
	private final double degreesPerPixel;
	private final int width, height;

	Projection(LatLng center, double degreesPerPixel, int width, int height) {
		this.center = center;
		this.degreesPerPixel = degreesPerPixel;
		this.width = width;
		this.height = height;
	}

	public Point toScreenLocation(LatLng p) {
		return new Point((int) Math.round(width / 2.0 + (p.longitude - center.longitude) / degreesPerPixel),
				(int) Math.round(height / 2.0 - (p.latitude - center.latitude) / degreesPerPixel));
	}

	public LatLng fromScreenLocation(Point p) {
		return new LatLng(center.latitude - (p.y - height / 2.0) * degreesPerPixel,
				center.longitude + (p.x - width / 2.0) * degreesPerPixel);
	}
}
