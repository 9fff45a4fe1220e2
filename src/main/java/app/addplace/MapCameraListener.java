package app.addplace;

import c.k.a.b.i.b_2;
import c.k.a.b.i.b.f_2;

/**
 * Redraws the radius circle when the marker reports a new position.
 */
public class MapCameraListener implements b_2.g_2 {
    public final AddPlaceFragment fragment;

    public MapCameraListener(AddPlaceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void d(f_2 lastPressedPosition) {
        fragment.marker = lastPressedPosition;
        fragment.drawCircle();
    }

    @Override
    public void e(f_2 lastPressedPosition) {
        fragment.marker = lastPressedPosition;
        fragment.drawCircle();
    }

    @Override
    public void c(f_2 lastPressedPosition) {

    }

}
