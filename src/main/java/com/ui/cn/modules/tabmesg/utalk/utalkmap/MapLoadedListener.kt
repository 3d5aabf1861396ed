/*
 * When the map finishes loading, centres the camera on the Latlon from the starting intent at a
 * fixed zoom of 13.5.
 */
package com.ui.cn.modules.tabmesg.utalk.utalkmap

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.LatLng
import com.ui.cn.common.entity.Latlon

internal class MapLoadedListener(val activity: UTalkMapActivity) : AMap.OnMapLoadedListener {
    override fun onMapLoaded() {
        // The cast throws if the intent carries no Latlon under KEY_UTALK_MAP.
        val latlon = activity.intent.getSerializableExtra(UTalkMapActivity.KEY_UTALK_MAP) as Latlon
        activity.aMap
            ?.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(latlon.latitude,latlon.longitude), 13.5f))
    }
}
