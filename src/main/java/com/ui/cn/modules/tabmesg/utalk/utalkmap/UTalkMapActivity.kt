/*
 * Full-screen map centred on a Latlon passed through start(). initView creates the MapView, stores
 * its AMap in aMap and registers MapLoadedListener and CameraChangeListener, which read aMap and
 * the intent and write mZoom. The locate card later recentres on the same Latlon at the last
 * recorded zoom.
 */
package com.ui.cn.modules.tabmesg.utalk.utalkmap

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.cardview.widget.CardView
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.LatLng
import com.ui.cn.R
import com.ui.cn.base.BaseActivity
import com.ui.cn.common.entity.Latlon

class UTalkMapActivity : BaseActivity<UTalkMapPresenter>() {
    companion object {
        private const val TAG = "UTalkMapActivity"
        const val KEY_UTALK_MAP = "key_utalk_map"
        /**
         * Each flag is added to the intent; a context that is not an Activity needs
         * FLAG_ACTIVITY_NEW_TASK among them for startActivity to succeed.
         */
        fun start(context: Context, latlon: Latlon, vararg flags: Int) {
            val intent = Intent(context, UTalkMapActivity::class.java)
            intent.putExtra(KEY_UTALK_MAP, latlon)
            for (i in flags) {
                intent.addFlags(i)
            }
            context.startActivity(intent)

        }
    }

    override fun createPresenter() = UTalkMapPresenter(this)
    /**
     * Starts at the same 13.5 used for the first centring, then follows the user's zoom through
     * CameraChangeListener.
     */
    var mZoom = 13.5f;
    var aMap: AMap? = null
    override fun initData() {

    }

    override fun getContentViewId(): Int {
        return R.layout.activity_utalk_map
    }

    override fun initView(savedInstanceState: Bundle?) {
        hideStatusBar()
        setContentStatusBarPadding(findViewById(R.id.iv_utalk_map_back))
        findViewById<ImageView>(R.id.iv_utalk_map_back).setOnClickListener { finish() }
        findViewById<MapView>(R.id.mapView).let {
            // The MapView must get onCreate with the saved state before its map is used.
            it.onCreate(savedInstanceState)
            aMap = it.map
        }
        // Null-safe calls skip listener setup if the MapView returned no map.
        aMap?.setOnMapLoadedListener(MapLoadedListener(this))
        aMap?.setOnCameraChangeListener(CameraChangeListener(this))
        findViewById<CardView>(R.id.cd_positioning).setOnClickListener {
            val latlon = intent.getSerializableExtra(KEY_UTALK_MAP) as Latlon
            // Example: if the user zoomed to 16 and panned away, this recentres on the intent's
            // point at 16, not at 13.5.
            aMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(latlon.latitude, latlon.longitude), mZoom))
        }
    }
}
