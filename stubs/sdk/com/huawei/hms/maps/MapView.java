/*
 * Stand-in for Huawei HMS maps (not served by the registry): a plain view standing for the map,
 * with a camera target that moves where the app sends it, and the markers and zone polygons the
 * app adds kept as data.
 */
package com.huawei.hms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final HuaweiMap map = new HuaweiMap();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFCFE8CF);
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        // Answers even without onCreate, which the real MapView needs first.
        post(() -> callback.onMapReady(map));
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }
}
