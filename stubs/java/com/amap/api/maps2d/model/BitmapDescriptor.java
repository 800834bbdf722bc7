// Stand-in for the AMap 2D map SDK: no map tiles, no network; an icon is never drawn.
package com.amap.api.maps2d.model;

public class BitmapDescriptor {
	BitmapDescriptor() {
	}
}
