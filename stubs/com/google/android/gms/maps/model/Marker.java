package com.google.android.gms.maps.model;

/**
 * Stand-in for the Maps SDK's Marker. Its state is the MarkerOptions copy that the map which
 * made it keeps; the two runnables tell that map to redraw or to drop the marker.
 */
public final class Marker {

    private final MarkerOptions state;
    private final Runnable changed;
    private final Runnable removed;
    private boolean infoWindowShown;

    public Marker(MarkerOptions state, Runnable changed, Runnable removed) {
        this.state = state;
        this.changed = changed;
        this.removed = removed;
    }

    public LatLng getPosition() {
        return state.getPosition();
    }

    public void setPosition(LatLng position) {
        state.position(position);
        changed.run();
    }

    public void setTitle(String title) {
        state.title(title);
        changed.run();
    }

    public void setIcon(BitmapDescriptor icon) {
        state.icon(icon);
        changed.run();
    }

    public void remove() {
        infoWindowShown = false;
        removed.run();
    }

    public void showInfoWindow() {
        infoWindowShown = true;
        changed.run();
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
        changed.run();
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
