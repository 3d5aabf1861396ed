/*
 * Opens the map screen for the lecture's stored location whenever the detail map is tapped,
 * ignoring the tapped point.
 */
package com.ui.cn.modules.tabmesg.utalk.utalkdetail

import com.amap.api.maps.AMap
import com.amap.api.maps.model.LatLng
import com.ui.cn.modules.tabmesg.utalk.utalkmap.UTalkMapActivity

internal class UTalkDetailMapClickListener(private val activity: UTalkDetailActivity) :
    AMap.OnMapClickListener {


    override fun onMapClick(point: LatLng) {
        val latLng = activity.uTalkProfileModel.latlon
        UTalkMapActivity.start(activity,latLng)
    }
}
