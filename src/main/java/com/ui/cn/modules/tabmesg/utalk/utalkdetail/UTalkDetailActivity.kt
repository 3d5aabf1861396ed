/*
 * Shows one lecture's detail screen. It renders the model passed in the intent at once, then asks
 * the presenter to fetch full details, which come back through refreshView and replace the stored
 * model. initView binds the presenter's three adapters (guests, organizers, past lectures) to
 * their lists, so it relies on mPresenter already existing. The share button and
 * UTalkDetailMapClickListener both read uTalkProfileModel at tap time, so they see whatever
 * refreshView stored last. Scrolling fades in the title bar and switches its icons between white
 * and black variants.
 */
package com.ui.cn.modules.tabmesg.utalk.utalkdetail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.RelativeLayout

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.LatLng
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener
import com.ui.cn.R
import com.ui.cn.base.BaseActivity
import com.ui.cn.common.entity.TeamModel
import com.ui.cn.common.entity.UTalkProfileModel
import com.ui.cn.common.entity.UserModel
import com.ui.cn.common.entity.WorkProfileModel
import com.ui.cn.common.share.ShareActivity
import com.ui.cn.common.view.recentwork.OnSlideOverScrollListener
import com.ui.cn.modules.tabmesg.utalk.utalkguest.UTalkGuestActivity
import com.ui.cn.modules.tabmesg.utalk.utalkold.UTalkOldActivity
import com.ui.cn.modules.tabmesg.utalk.utalksign.UTalkSignActivity

import kotlinx.android.synthetic.main.activity_utalk_detail.*

import org.jetbrains.anko.startActivity

class UTalkDetailActivity : BaseActivity<UTalkDetailPresenter>() {

    companion object {
        private const val TAG = "UTalkDetailActivity"
        /**
         * Key for the Serializable extra holding the lecture model, read back in initData.
         */
        const val KEY_UTALK_DETAIL_ID = "key_utalk_detail_id"

        /**
         * @param uTalkProfileModel 讲座详情模型
         */
        fun start(context: Context, uTalkProfileModel: UTalkProfileModel, vararg flags: Int) {
            val intent = Intent(context, UTalkDetailActivity::class.java)
            intent.putExtra(KEY_UTALK_DETAIL_ID, uTalkProfileModel)
            // Each flag is added to the intent. With no flags, as in the past-lecture click below,
            // the intent keeps its default flags.
            for (flag in flags) {
                intent.addFlags(flag)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Assigned in initData and again by every non-null refreshView; reading it before initData
     * throws UninitializedPropertyAccessException.
     */
    lateinit var uTalkProfileModel: UTalkProfileModel

    override fun createPresenter(): UTalkDetailPresenter {
        return UTalkDetailPresenter(this)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The title bar's top padding is then replaced with the status bar height so its content
        // sits below that area, while the other three paddings keep their current values.
        hideStatusBar()
        /*状态栏高度*/
        fl_common_title_text.setPadding(
            fl_common_title_text.paddingLeft, BarUtils.getStatusBarHeight(),
            fl_common_title_text.paddingRight, fl_common_title_text.paddingBottom)
        common_title_back.setImageResource(R.drawable.nav_back_w)
        common_title_menu.setImageResource(R.drawable.tool_icon_share)
        if (common_title_menu.visibility != View.VISIBLE) {
            common_title_menu.visibility = View.VISIBLE
        }
        // Builds a WorkProfileModel from the lecture's id, name, thumbnail, share URL and share
        // image, with empty user and team, blank strings and "0" counters elsewhere.
        common_title_menu.setOnClickListener {/*分享*/
            uTalkProfileModel.apply {
                val share = WorkProfileModel(
                    uTalkId.toString(), uTalkName, thumbNail, "",
                    UserModel.empty, TeamModel.empty, "", "", "", "", "", "", "", "0", "",
                    "", "", "", "0", ArrayList(), "0", "0", "",
                    shareUrl, shareImg, 0
                )
                ShareActivity.start(this@UTalkDetailActivity, share)
            }
        }
        tv_sign.setOnClickListener {
            startActivity<UTalkSignActivity>()
        }
        // The MapView must get onCreate with the saved state before the next line reads its map.
        mapView.onCreate(savedInstanceState)
        mapView.map.setOnMapClickListener(UTalkDetailMapClickListener(this))

        initGuestRecyclerView()
        initOrganizerRecyclerView()
        initOldRecyclerView()


        /*nestedScrollView滑动监听*/
        nsv_utalk_detail.setOnScrollChangeListener { _: NestedScrollView?, _: Int, scrollY: Int, _: Int, _: Int ->

            val topY = 0
            // The fade distance is 281 millimetres converted to pixels, so it varies with screen
            // density.
            val maxY = SizeUtils.applyDimension(281f, TypedValue.COMPLEX_UNIT_MM).toInt()
            // Outside 0..maxY nothing is updated, so alpha and icons keep the last values set
            // inside the range.
            if ((scrollY in 0..maxY)) {
                // topY is 0, so alpha is scrollY / maxY. For example, with maxY 1000 px and
                // scrollY 300, alpha is 0.3, which is not below 0.3, so the black icons are used.
                val alpha = (topY + scrollY).toFloat() / (topY + maxY)
                fl_common_title_text.alpha = alpha
                if (alpha < 0.3f) {// 字体为白色
                    common_title_back.setImageResource(R.drawable.nav_back_w)
                    common_title_menu.setImageResource(R.drawable.tool_icon_share)
                } else {// 字体为黑色
                    common_title_back.setImageResource(R.drawable.nav_back)
                    common_title_menu.setImageResource(R.drawable.tool_icon_share_black)
                }
            }
        }

        /*点击展开或收起*/
        ll_utalk_title.setOnClickListener {
            // 显示或者隐藏
            tv_utalk_detail.visibility =
                if (tv_utalk_detail.visibility == View.VISIBLE) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            // 旋转
            iv_hide_detail.rotation =
                if (tv_utalk_detail.visibility == View.VISIBLE) {
                    // The rotation reads the visibility just set, so the arrow turns to 180 when
                    // the text is shown and back to 0 when it is hidden.
                    180f
                } else {
                    0f
                }
        }
    }

    override fun initData() {
        // If the extra is missing, casting null to the non-null type throws here.
        uTalkProfileModel = intent.getSerializableExtra(KEY_UTALK_DETAIL_ID) as UTalkProfileModel
        // The passed model is drawn first so the screen is filled before the request returns. The
        // presenter then calls refreshView again with server data.
        refreshView(uTalkProfileModel)
        mPresenter.refreshData(uTalkProfileModel.uTalkId)
    }

    /**
     * @param data 讲座详情模型
     */
    fun refreshView(data: UTalkProfileModel?) {
        // A null from the presenter leaves the stored model and current views unchanged.
        if (data == null) {
            return
        }
        this.uTalkProfileModel = data
        data.apply {
            iv_main_image.load(this.thumbNail, R.drawable.default_logo)
            common_title_text.text = this.uTalkName
            tv_utalk_detail.text = this.description

            tv_act_time.text = "活动时间：${this.actDate}"
            tv_sign_date.text = "签到时间：${this.signDate}"
            tv_start_time.text = "正式活动：${this.startTime}"
            tv_address.text = this.address
            val latLng = this.latlon
            // Centres the map on the lecture's coordinates at zoom 13.5.
            mapView.map.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(latLng.latitude, latLng.longitude), 13.5f))
        }
    }

    /**
     * 讲座主讲嘉宾
     */
    private fun initGuestRecyclerView() {
        recyclerView_guest.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recyclerView_guest.adapter = mPresenter.mGuestAdapter
        // 嘉宾点击事件
        mPresenter.mGuestAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _: BaseQuickAdapter<*, *>?, view: View, position: Int ->
            val model = mPresenter.mGuestAdapter.data[position]
            // The tapped row's rl_transition view is passed along with the guest at that adapter
            // position.
            UTalkGuestActivity.start(this@UTalkDetailActivity, model, view.findViewById<RelativeLayout>(R.id.rl_transition))
        }
    }

    /**
     * 讲座主办方
     */
    private fun initOrganizerRecyclerView() {
        recyclerView_organizer.layoutManager =
            GridLayoutManager(this, 3)
        recyclerView_organizer.adapter = mPresenter.mOrganizerAdapter
    }

    /**
     * 往期推荐
     */
    private fun initOldRecyclerView() {
        recyclerView_old.setAdapter(mPresenter.mOldAdapter)
        // Over-scrolling the past-lecture list opens the full past-lecture screen.
        recyclerView_old.setOnOverScrollListener(object : OnSlideOverScrollListener {
            override fun onOverScroll() {
                // 跳转到往期列表
                startActivity<UTalkOldActivity>()
            }
        })
        mPresenter.mOldAdapter.onItemClickListener =
            OnItemClickListener { _: BaseQuickAdapter<*,*>?, _: View?, position: Int ->
                val model: UTalkProfileModel = mPresenter.mOldAdapter.data[position]
                // Tapping a past lecture opens a new instance of this screen with that lecture's
                // model and no extra flags.
                start(this, model)
            }
    }


    override fun getContentViewId(): Int {
        return R.layout.activity_utalk_detail
    }


}
