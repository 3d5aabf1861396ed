// Stand-in for the AMap 3D map SDK (com.amap.api.maps): the map view. The real one renders tiles
// with a native library that can't load on the JVM; this one is a plain area that reports itself
// loaded once laid out, and passes a tap on to the click listener with the camera's target.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final AMap map = new AMap();

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.parseColor("#DDE8D0"));
        setOnClickListener(v -> {
            if (map.clickListener != null) {
                map.clickListener.onMapClick(map.getCameraPosition().target);
            }
        });
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        post(map::onLoaded);
    }
}
