package com.google.android.gms.maps.model;

/**
 * Stand-in for the Maps SDK's Polyline: the handle of a line that the map which made it draws.
 */
public final class Polyline {
}
