package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Maps SDK's SupportMapFragment: shows the plain map view and hands its
 * GoogleMap to each OnMapReadyCallback, on the main thread, once the view exists.
 */
public class SupportMapFragment extends Fragment {

    private static final String ARG_CAMERA = "MapOptions";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();
    private GoogleMap map;

    /**
     * Only the options' camera is kept; the SDK's fragment also applies the other map options.
     */
    public static SupportMapFragment newInstance(GoogleMapOptions options) {
        SupportMapFragment fragment = new SupportMapFragment();
        Bundle arguments = new Bundle();
        CameraPosition camera = options.camera;
        if (camera != null) {
            arguments.putDoubleArray(ARG_CAMERA, new double[] {camera.target.latitude, camera.target.longitude,
                    camera.zoom, camera.tilt, camera.bearing});
        }
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CameraPosition camera = new CameraPosition(new LatLng(0, 0), GoogleMap.MIN_ZOOM, 0f, 0f);
        double[] start = getArguments() != null ? getArguments().getDoubleArray(ARG_CAMERA) : null;
        if (start != null) {
            camera = new CameraPosition(new LatLng(start[0], start[1]), (float) start[2], (float) start[3], (float) start[4]);
        }
        MapSurface surface = new MapSurface(requireContext());
        map = new GoogleMap(surface, camera);
        for (OnMapReadyCallback callback : waiting) {
            deliver(callback);
        }
        waiting.clear();
        return surface;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (map != null) {
            deliver(callback);
        } else {
            waiting.add(callback);
        }
    }

    private void deliver(OnMapReadyCallback callback) {
        GoogleMap ready = map;
        handler.post(() -> callback.onMapReady(ready));
    }
}
