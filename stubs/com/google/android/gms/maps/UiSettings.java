package com.google.android.gms.maps;

/**
 * Stand-in for the Maps SDK's UiSettings. The plain map view has no toolbar, so the setting is
 * only kept.
 */
public final class UiSettings {

    private boolean mapToolbarEnabled = true;

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }
}
