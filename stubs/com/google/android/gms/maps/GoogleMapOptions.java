/*
 * Offers no option but the starting camera.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * Stand-in for the Maps SDK's GoogleMapOptions: the camera a new map starts with.
 */
public final class GoogleMapOptions {

    CameraPosition camera;

    public GoogleMapOptions camera(CameraPosition camera) {
        this.camera = camera;
        return this;
    }
}
