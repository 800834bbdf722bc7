// Stand-in for the AMap 2D map SDK: draws no tiles and needs no network. It keeps the markers, the
// camera and the listeners; onMapLoaded comes once the MapView is attached, and a test can click a
// marker or its info window through clickMarker / clickInfoWindow.
package com.amap.api.maps2d;

import java.util.ArrayList;
import java.util.List;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;

public class AMap {

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	public interface OnMapTouchListener {
		void onTouch(MotionEvent event);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final MapView view;
	private final List<Marker> markers = new ArrayList<Marker>();
	private final UiSettings uiSettings = new UiSettings();
	private LatLng target = new LatLng(31.23, 121.47);
	private float zoom = 10;
	private boolean loaded;

	private InfoWindowAdapter infoWindowAdapter;
	private OnCameraChangeListener cameraChangeListener;
	private OnInfoWindowClickListener infoWindowClickListener;
	private OnMapClickListener mapClickListener;
	private OnMapLoadedListener mapLoadedListener;
	private OnMapTouchListener mapTouchListener;
	private OnMarkerClickListener markerClickListener;

	AMap(MapView view) {
		this.view = view;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	public void clear() {
		markers.clear();
	}

	/** 地图上现有的标记 */
	public List<Marker> getMapScreenMarkers() {
		// Lists every marker, on screen or not; the AMap SDK lists only those in the visible area.
		return new ArrayList<Marker>(markers);
	}

	private double degreesPerPixel() {
		return 360.0 / (256 * Math.pow(2, zoom));
	}

	public Projection getProjection() {
		return new Projection(target, degreesPerPixel(), view.getWidth(), view.getHeight());
	}

	public CameraPosition getCameraPosition() {
		return new CameraPosition(target, zoom);
	}

	/** 每像素代表的米数 */
	public float getScalePerPixel() {
		return (float) (degreesPerPixel() * 111320);
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void invalidate() {
		view.invalidate();
	}

	public void moveCamera(CameraUpdate update) {
		if (update.target != null) {
			target = update.target;
		}
		if (!Float.isNaN(update.zoom)) {
			zoom = update.zoom;
		}
		if (cameraChangeListener != null) {
			CameraPosition position = new CameraPosition(target, zoom);
			cameraChangeListener.onCameraChange(position);
			cameraChangeListener.onCameraChangeFinish(position);
		}
	}

	/**
	 * No my-location layer is drawn here; the AMap SDK shows the user's position when enabled.
	 */
	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMapLoadedListener(OnMapLoadedListener listener) {
		mapLoadedListener = listener;
	}

	public void setOnMapTouchListener(OnMapTouchListener listener) {
		mapTouchListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	/** 点击标记：监听器返回 false（或没有监听器）时，像真地图一样在 MapView 里显示信息窗。 */
	public void clickMarker(Marker marker) {
		if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) {
			return;
		}
		View window = null;
		if (infoWindowAdapter != null) {
			window = infoWindowAdapter.getInfoWindow(marker);
			if (window == null) {
				window = infoWindowAdapter.getInfoContents(marker);
			}
		}
		view.showInfoWindow(window);
		marker.showInfoWindow();
	}

	/** 点击标记的信息窗 */
	public void clickInfoWindow(Marker marker) {
		if (infoWindowClickListener != null) {
			infoWindowClickListener.onInfoWindowClick(marker);
		}
	}

	void onLoaded() {
		if (!loaded && mapLoadedListener != null) {
			loaded = true;
			mapLoadedListener.onMapLoaded();
		}
	}

	void onTouch(MotionEvent event) {
		if (mapTouchListener != null) {
			mapTouchListener.onTouch(event);
		}
		if (event.getActionMasked() == MotionEvent.ACTION_UP && mapClickListener != null) {
			mapClickListener.onMapClick(getProjection().fromScreenLocation(
					new Point((int) event.getX(), (int) event.getY())));
		}
	}
}
