// Stand-in for the AMap location SDK: no device, no network.
package com.amap.api.location;

import android.location.Location;
import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

	void onLocationChanged(AMapLocation location);

	@Override
	default void onLocationChanged(Location location) {
	}
}
