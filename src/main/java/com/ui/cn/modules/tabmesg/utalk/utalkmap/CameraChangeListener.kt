/*
 * Copies the map's zoom level into the activity's mZoom whenever a camera move finishes.
 */
package com.ui.cn.modules.tabmesg.utalk.utalkmap

import com.amap.api.maps.AMap
import com.amap.api.maps.model.CameraPosition

class CameraChangeListener(val activity: UTalkMapActivity) : AMap.OnCameraChangeListener {
    override fun onCameraChange(position: CameraPosition?) {
    }

    override fun onCameraChangeFinish(position: CameraPosition?) {
        // A null position throws rather than keeping the old zoom.
        activity.mZoom =
            position?.zoom ?: throw NullPointerException()
    }
}
