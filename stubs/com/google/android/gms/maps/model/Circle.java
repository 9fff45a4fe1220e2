package com.google.android.gms.maps.model;

/**
 * Stand-in for the Maps SDK's Circle. Its state is the CircleOptions copy that the map which
 * made it keeps; the two runnables tell that map to redraw or to drop the circle.
 */
public final class Circle {

    private final CircleOptions state;
    private final Runnable changed;
    private final Runnable removed;

    public Circle(CircleOptions state, Runnable changed, Runnable removed) {
        this.state = state;
        this.changed = changed;
        this.removed = removed;
    }

    public void setCenter(LatLng center) {
        state.center(center);
        changed.run();
    }

    public void setRadius(double radius) {
        state.radius(radius);
        changed.run();
    }

    public void remove() {
        removed.run();
    }
}
