/*
 * Camera changes land at once, with none of the animation the Maps SDK gives, and animateCamera's
 * callback gets onFinish posted right after the change.
 */
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Maps SDK's GoogleMap: keeps the markers, circles, polylines and camera, shows
 * them on a plain view (MapSurface) and calls the listeners that were set. Listeners are called on
 * the main thread, camera-idle after every camera change.
 */
public final class GoogleMap {

    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    final Map<Marker, MarkerOptions> markers = new LinkedHashMap<>();
    final Map<Circle, CircleOptions> circles = new LinkedHashMap<>();
    final Map<Polyline, PolylineOptions> polylines = new LinkedHashMap<>();
    CameraPosition camera;
    Marker infoWindowMarker;
    InfoWindowAdapter infoWindowAdapter;

    private final MapSurface view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private OnMapLongClickListener onMapLongClickListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private OnCameraIdleListener onCameraIdleListener;
    private OnMarkerDragListener onMarkerDragListener;

    GoogleMap(MapSurface view, CameraPosition camera) {
        this.view = view;
        this.camera = camera;
        view.map = this;
    }

    public Marker addMarker(MarkerOptions options) {
        // Only position, title, icon, anchor and draggable carry over; the SDK's marker keeps
        // every option it was given.
        MarkerOptions state = new MarkerOptions().position(options.getPosition()).title(options.getTitle())
                .icon(options.getIcon()).anchor(options.getAnchorU(), options.getAnchorV())
                .draggable(options.isDraggable());
        Marker[] made = new Marker[1];
        made[0] = new Marker(state, () -> markerChanged(made[0]), () -> markerRemoved(made[0]));
        markers.put(made[0], state);
        view.refresh();
        return made[0];
    }

    public Circle addCircle(CircleOptions options) {
        CircleOptions state = new CircleOptions().center(options.getCenter()).radius(options.getRadius())
                .strokeWidth(options.getStrokeWidth()).strokeColor(options.getStrokeColor())
                .fillColor(options.getFillColor());
        Circle[] made = new Circle[1];
        made[0] = new Circle(state, view::refresh, () -> {
            circles.remove(made[0]);
            view.refresh();
        });
        circles.put(made[0], state);
        view.refresh();
        return made[0];
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline();
        // Only the points are kept, so any width or colour in the options is dropped.
        polylines.put(polyline, new PolylineOptions().add(options.getPoints().toArray(new LatLng[0])));
        view.refresh();
        return polyline;
    }

    public void clear() {
        markers.clear();
        circles.clear();
        polylines.clear();
        infoWindowMarker = null;
        view.refresh();
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        animateCamera(update, null);
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, null);
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        camera = update.applyTo(camera);
        view.refresh();
        if (callback != null) {
            handler.post(callback::onFinish);
        }
        postCameraIdle();
    }

    public Projection getProjection() {
        return new Projection(new VisibleRegion(view.visibleBounds()));
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        onMapLongClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        onMarkerDragListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
        view.refresh();
    }

    /**
     * The view as it is drawn now, on a bitmap of its size.
     */
    public void snapshot(SnapshotReadyCallback callback) {
        Bitmap snapshot = view.snapshot();
        handler.post(() -> callback.onSnapshotReady(snapshot));
    }

    void postCameraIdle() {
        handler.post(() -> {
            if (onCameraIdleListener != null) {
                onCameraIdleListener.onCameraIdle();
            }
        });
    }

    /**
     * One info window at a time: showing one hides the one shown before.
     */
    private void markerChanged(Marker marker) {
        if (marker.isInfoWindowShown() && infoWindowMarker != marker) {
            Marker previous = infoWindowMarker;
            infoWindowMarker = marker;
            if (previous != null) {
                previous.hideInfoWindow();
            }
        } else if (!marker.isInfoWindowShown() && infoWindowMarker == marker) {
            infoWindowMarker = null;
        }
        view.refresh();
    }

    private void markerRemoved(Marker marker) {
        markers.remove(marker);
        if (infoWindowMarker == marker) {
            infoWindowMarker = null;
        }
        view.refresh();
    }

    /**
     * A tap on a marker: the listener's answer true means handled; otherwise the info window
     * opens.
     */
    void markerTapped(Marker marker) {
        // A false answer only opens the info window; the SDK's default also moves the camera to
        // the marker.
        if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(marker)) {
            marker.showInfoWindow();
        }
    }

    void infoWindowTapped(Marker marker) {
        if (onInfoWindowClickListener != null) {
            onInfoWindowClickListener.onInfoWindowClick(marker);
        }
    }

    void mapTapped() {
        if (infoWindowMarker != null) {
            infoWindowMarker.hideInfoWindow();
        }
    }

    void mapLongPressed(LatLng point) {
        if (onMapLongClickListener != null) {
            onMapLongClickListener.onMapLongClick(point);
        }
    }

    void markerDragStarted(Marker marker) {
        if (onMarkerDragListener != null) {
            onMarkerDragListener.onMarkerDragStart(marker);
        }
    }

    void markerDragged(Marker marker) {
        if (onMarkerDragListener != null) {
            onMarkerDragListener.onMarkerDrag(marker);
        }
    }

    void markerDragEnded(Marker marker) {
        if (onMarkerDragListener != null) {
            onMarkerDragListener.onMarkerDragEnd(marker);
        }
    }
}
