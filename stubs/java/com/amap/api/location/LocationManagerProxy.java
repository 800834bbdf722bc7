// Stand-in for the old AMap location SDK (LocationManagerProxy): no device, no network. A request
// delivers ONE fix, built from the stub.location.* system properties (see AMapLocation), on the
// main thread.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationManagerProxy {

	private final Handler handler = new Handler(Looper.getMainLooper());

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy();
	}

	public void requestLocationData(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onLocationChanged(AMapLocation.fromSettings());
			}
		});
	}

	public void requestLocationUpdates(String provider, long minTime, float minDistance,
			AMapLocationListener listener) {
		requestLocationData(provider, minTime, minDistance, listener);
	}

	public void setGpsEnable(boolean enable) {
	}

	public void removeUpdates(AMapLocationListener listener) {
		handler.removeCallbacksAndMessages(null);
	}

	public void destroy() {
		handler.removeCallbacksAndMessages(null);
	}

	/** 旧版 SDK 里拼错的名字，调用方在用 */
	public void destory() {
		destroy();
	}
}
