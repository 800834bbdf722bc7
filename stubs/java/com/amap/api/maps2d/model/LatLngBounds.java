// Stand-in for the AMap 2D map SDK: no map tiles, no network.
package com.amap.api.maps2d.model;

public class LatLngBounds {
	public final LatLng southwest;
	public final LatLng northeast;

	public LatLngBounds(LatLng southwest, LatLng northeast) {
		this.southwest = southwest;
		this.northeast = northeast;
	}

	public LatLng getCenter() {
		return new LatLng((southwest.latitude + northeast.latitude) / 2,
				(southwest.longitude + northeast.longitude) / 2);
	}

	public static class Builder {
		private double south = Double.NaN, west, north, east;

		/** null 会被忽略 */
		public Builder include(LatLng p) {
			if (p == null) {
				return this;
			}
			if (Double.isNaN(south)) {
				south = north = p.latitude;
				west = east = p.longitude;
			} else {
				south = Math.min(south, p.latitude);
				north = Math.max(north, p.latitude);
				west = Math.min(west, p.longitude);
				east = Math.max(east, p.longitude);
			}
			return this;
		}

		/** 没有点时返回 null */
		public LatLngBounds build() {
			if (Double.isNaN(south)) {
				return null;
			}
			return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
		}
	}
}
