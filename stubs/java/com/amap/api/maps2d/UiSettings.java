// Stand-in for the AMap 2D map SDK: no map tiles, no network.
package com.amap.api.maps2d;

public class UiSettings {

	/**
	 * No scale bar is shown here; the AMap SDK shows one when enabled.
	 */
	public void setScaleControlsEnabled(boolean enabled) {
	}
}
