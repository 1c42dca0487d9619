/*
 * Stand-in of the AMap SDK for this build: the map view. It draws no map (a plain background);
 * it owns the AMap controller, keeps the camera across a saved state, and hands a tap (a touch
 * that does not move) to AMap, which calls the click listener of what lies under it.
 */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class MapView extends FrameLayout {
    private static final String STATE_TARGET = "com.amap.api.maps.MapView.target";
    private static final String STATE_ZOOM = "com.amap.api.maps.MapView.zoom";

    private final AMap map = new AMap(this);
    private float downX;
    private float downY;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.rgb(0xE8, 0xEE, 0xE0));
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_TARGET)) {
            LatLng target = savedInstanceState.getParcelable(STATE_TARGET);
            map.moveCamera(CameraUpdateFactory.newCameraPosition(
                    new CameraPosition(target, savedInstanceState.getFloat(STATE_ZOOM), 0, 0)));
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
        CameraPosition camera = map.getCameraPosition();
        outState.putParcelable(STATE_TARGET, camera.target);
        outState.putFloat(STATE_ZOOM, camera.zoom);
    }

    public void onDestroy() {
        map.clear();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
                    map.tap(new Point((int) event.getX(), (int) event.getY()));
                }
                return true;
            default:
                return true;
        }
    }
}
