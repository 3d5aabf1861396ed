/*
 * Shows one guest's details. start() passes a GuestModel as a serializable extra and, on Lollipop
 * and later, adds a shared-element transition from the caller's view. initView styles the status
 * bar and fades in the shadow container once layout is done. initData reads the guest back and
 * fills the portrait and text views.
 */
package com.ui.cn.modules.tabmesg.utalk.utalkguest

import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.sunfusheng.transformation.RadiusTransformation
import com.ui.cn.R
import com.ui.cn.base.BaseActivity
import com.ui.cn.common.entity.GuestModel
import com.umeng.commonsdk.stateless.UMSLEnvelopeBuild
import kotlinx.android.synthetic.main.activity_utalk_guest.*

class UTalkGuestActivity : BaseActivity<UTalkGuestPresenter>() {

    companion object {

        /**
         * The same key is written by start() and read by initData(), so both must use this
         * constant.
         */
        const val KEY_UTALK_GUEST = "key_utalk_guest"

        private const val TAG = "UTalkDetailActivity"

        /**
         * Every value in flags is added to the intent in both branches, and an empty flags list
         * adds none.
         */
        fun start(context: Activity, guestModel: GuestModel, sharedView: View, vararg flags: Int) {
            // makeSceneTransitionAnimation exists only from Lollipop on, so older devices start
            // the screen with no transition.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val intent = Intent(context, UTalkGuestActivity::class.java)
                intent.putExtra(KEY_UTALK_GUEST, guestModel)
                // The sharedView is paired with the view in the new screen that carries the
                // guest_transition name.
                val options = ActivityOptions.makeSceneTransitionAnimation(
                        context, sharedView, context.getString(R.string.guest_transition))
                flags.forEach {
                    intent.addFlags(it)
                }
                context.startActivity(intent, options.toBundle())
            } else {
                val intent = Intent(context, UTalkGuestActivity::class.java)
                intent.putExtra(KEY_UTALK_GUEST, guestModel)
                flags.forEach {
                    intent.addFlags(it)
                }
                context.startActivity(intent)
            }
        }

    }

    override fun createPresenter() = UTalkGuestPresenter(this)

    override fun initView(savedInstanceState: Bundle?) {
        setStatusBarWhite()
        setContentStatusBarPadding()
        // Waits for the first layout before it turns on the shadow. It then fades the container in
        // from fully clear to fully shown over 400 ms.
        shadowContainer.viewTreeObserver.addOnGlobalLayoutListener(object: ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removing the listener first makes this run only once, since later layouts would
                // call it again and restart the fade.
                shadowContainer.viewTreeObserver.removeOnGlobalLayoutListener(this)
                shadowContainer.setDrawShadow(true)
                shadowContainer.alpha = 0f
                shadowContainer.animate().alpha(1f).setDuration(400).start()
            }

        })
    }

    override fun initData() {
        // The extra must be present as start() puts it, because the cast to a non-null GuestModel
        // throws when the extra or intent is missing.
        val guestModel = intent?.extras?.getSerializable(KEY_UTALK_GUEST) as GuestModel
        // A radius of 0 leaves the portrait square-cornered after the center crop.
        iv_main_image.load(guestModel.portraitUrl,
                R.drawable.default_item_bg_10r,
                null,
                CenterCrop(),
                RadiusTransformation(UMSLEnvelopeBuild.mContext, 0)
        )
        tv_identity.text = guestModel.identity
        tv_name.text = guestModel.guestName
        tv_title.text = guestModel.descriptionTitle
        tv_content.text = guestModel.description
    }

    override fun getContentViewId() = R.layout.activity_utalk_guest

}
