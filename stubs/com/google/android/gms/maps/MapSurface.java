/*
 * Stands where the SDK's map view would, but draws no map tiles, only a flat background, and takes
 * no pan or pinch gestures, so the camera moves only through calls to GoogleMap.
 */
package com.google.android.gms.maps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Part of the Maps SDK stand-in: the plain view of a GoogleMap. A flat Web-Mercator plane (256 dp
 * tiles) around the camera target, with circles and polylines drawn on it and one image view per
 * marker. A tap on a marker, on its info window, a long press on the map and a long press then
 * move on a draggable marker reach the map's listeners.
 */
@SuppressLint("ViewConstructor")
final class MapSurface extends FrameLayout {

    private static final double EARTH_CIRCUMFERENCE = 40075016.686;

    GoogleMap map;

    private final float density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Map<Marker, ImageView> markerViews = new HashMap<>();
    private View infoWindowView;
    private float touchX = -1;
    private float touchY = -1;
    private Marker dragging;

    MapSurface(Context context) {
        super(context);
        density = getResources().getDisplayMetrics().density;
        setWillNotDraw(false);
        setBackgroundColor(0xffe8e6df);
        setOnClickListener(v -> map.mapTapped());
        setOnLongClickListener(v -> {
            float x = touchX < 0 ? getWidth() / 2f : touchX;
            float y = touchY < 0 ? getHeight() / 2f : touchY;
            map.mapLongPressed(fromScreen(x, y));
            return true;
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchX = event.getX();
            touchY = event.getY();
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        post(() -> {
            refresh();
            map.postCameraIdle();
        });
    }

    private double worldSize() {
        return 256 * density * Math.pow(2, map.camera.zoom);
    }

    private static double[] toWorld(LatLng point, double size) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, point.latitude))));
        double x = (point.longitude + 180) / 360 * size;
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
        return new double[] {x, y};
    }

    PointF toScreen(LatLng point) {
        double size = worldSize();
        double[] world = toWorld(point, size);
        double[] center = toWorld(map.camera.target, size);
        double dx = world[0] - center[0];
        if (dx > size / 2) {
            dx -= size;
        } else if (dx < -size / 2) {
            dx += size;
        }
        return new PointF((float) (getWidth() / 2.0 + dx), (float) (getHeight() / 2.0 + world[1] - center[1]));
    }

    LatLng fromScreen(float x, float y) {
        double size = worldSize();
        double[] center = toWorld(map.camera.target, size);
        double wx = center[0] + x - getWidth() / 2.0;
        double wy = Math.max(0, Math.min(size, center[1] + y - getHeight() / 2.0));
        double longitude = wx / size * 360 - 180;
        longitude = ((longitude + 180) % 360 + 360) % 360 - 180;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI - 2 * Math.PI * wy / size)));
        return new LatLng(latitude, longitude);
    }

    LatLngBounds visibleBounds() {
        return new LatLngBounds(fromScreen(0, getHeight()), fromScreen(getWidth(), 0));
    }

    Bitmap snapshot() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (CircleOptions circle : map.circles.values()) {
            PointF center = toScreen(circle.getCenter());
            double metresPerPixel = EARTH_CIRCUMFERENCE * Math.cos(Math.toRadians(circle.getCenter().latitude)) / worldSize();
            float radius = (float) (circle.getRadius() / metresPerPixel);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(circle.getFillColor());
            canvas.drawCircle(center.x, center.y, radius, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(circle.getStrokeWidth());
            paint.setColor(circle.getStrokeColor());
            canvas.drawCircle(center.x, center.y, radius, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        // Every polyline is drawn 10 px wide and black, unlike the SDK, which uses the width and
        // colour set for each polyline.
        paint.setStrokeWidth(10);
        paint.setColor(Color.BLACK);
        for (PolylineOptions polyline : map.polylines.values()) {
            List<LatLng> points = polyline.getPoints();
            Path path = new Path();
            for (int i = 0; i < points.size(); i++) {
                PointF point = toScreen(points.get(i));
                if (i == 0) {
                    path.moveTo(point.x, point.y);
                } else {
                    path.lineTo(point.x, point.y);
                }
            }
            canvas.drawPath(path, paint);
        }
    }

    /**
     * Brings the marker views and the info window in line with the map's state.
     */
    void refresh() {
        Iterator<Map.Entry<Marker, ImageView>> shown = markerViews.entrySet().iterator();
        while (shown.hasNext()) {
            Map.Entry<Marker, ImageView> entry = shown.next();
            if (!map.markers.containsKey(entry.getKey())) {
                removeView(entry.getValue());
                shown.remove();
            }
        }
        for (Map.Entry<Marker, MarkerOptions> entry : map.markers.entrySet()) {
            Marker marker = entry.getKey();
            MarkerOptions state = entry.getValue();
            ImageView view = markerViews.get(marker);
            if (view == null) {
                view = newMarkerView(marker, state.isDraggable());
                markerViews.put(marker, view);
                addView(view);
            }
            if (view.getTag() != state.getIcon() || view.getDrawable() == null) {
                // Without an icon the marker shows a red dot, not the SDK's default pin.
                Drawable icon = state.getIcon() != null ? state.getIcon().toDrawable(getContext()) : defaultIcon();
                view.setImageDrawable(icon);
                view.setTag(state.getIcon());
                int width = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : (int) (24 * density);
                int height = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : (int) (24 * density);
                view.setLayoutParams(new LayoutParams(width, height));
            }
            view.setContentDescription(state.getTitle());
            PointF point = toScreen(state.getPosition());
            view.setTranslationX(point.x - state.getAnchorU() * view.getLayoutParams().width);
            view.setTranslationY(point.y - state.getAnchorV() * view.getLayoutParams().height);
        }
        if (infoWindowView != null) {
            removeView(infoWindowView);
            infoWindowView = null;
        }
        Marker marker = map.infoWindowMarker;
        if (marker != null && markerViews.containsKey(marker)) {
            infoWindowView = newInfoWindow(marker, map.markers.get(marker));
            if (infoWindowView != null) {
                infoWindowView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
                ImageView markerView = markerViews.get(marker);
                infoWindowView.setTranslationX(markerView.getTranslationX() + markerView.getLayoutParams().width / 2f
                        - infoWindowView.getMeasuredWidth() / 2f);
                infoWindowView.setTranslationY(markerView.getTranslationY() - infoWindowView.getMeasuredHeight());
                addView(infoWindowView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
        }
        invalidate();
    }

    private Drawable defaultIcon() {
        ShapeDrawable dot = new ShapeDrawable(new OvalShape());
        dot.getPaint().setColor(Color.RED);
        dot.setIntrinsicWidth((int) (16 * density));
        dot.setIntrinsicHeight((int) (16 * density));
        return dot;
    }

    @SuppressLint("ClickableViewAccessibility")
    private ImageView newMarkerView(Marker marker, boolean draggable) {
        ImageView view = new ImageView(getContext());
        view.setOnClickListener(v -> map.markerTapped(marker));
        if (draggable) {
            view.setOnLongClickListener(v -> {
                dragging = marker;
                map.markerDragStarted(marker);
                return true;
            });
            view.setOnTouchListener((v, event) -> {
                if (dragging != marker) {
                    return false;
                }
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_MOVE) {
                    marker.setPosition(fromScreen(v.getTranslationX() + event.getX(), v.getTranslationY() + event.getY()));
                    map.markerDragged(marker);
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    dragging = null;
                    map.markerDragEnded(marker);
                }
                return true;
            });
        }
        return view;
    }

    /**
     * The adapter's whole window, else its contents in a plain frame, else the title; no title
     * and no adapter view means no info window.
     */
    private View newInfoWindow(Marker marker, MarkerOptions state) {
        GoogleMap.InfoWindowAdapter adapter = map.infoWindowAdapter;
        View window = adapter != null ? adapter.getInfoWindow(marker) : null;
        if (window == null) {
            View contents = adapter != null ? adapter.getInfoContents(marker) : null;
            if (contents == null) {
                if (state.getTitle() == null) {
                    return null;
                }
                TextView title = new TextView(getContext());
                title.setText(state.getTitle());
                contents = title;
            }
            FrameLayout frame = new FrameLayout(getContext());
            int padding = (int) (8 * density);
            frame.setPadding(padding, padding, padding, padding);
            frame.setBackgroundColor(Color.WHITE);
            frame.addView(contents);
            window = frame;
        }
        // The window is a live view, and one listener covers all of it; the SDK instead draws the
        // adapter's view as an image, so views inside it get no touches of their own.
        window.setOnClickListener(v -> map.infoWindowTapped(marker));
        return window;
    }
}
