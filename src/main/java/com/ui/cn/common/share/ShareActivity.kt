/*
 * Shows a share sheet for either a work profile (image share) or a bare URL (text share), with the
 * choice carried as a serialized ShareData in the launching intent. onCreate binds the
 * ShareManager singleton to this activity, then init reads the data, loads the preview for image
 * shares, adds the option views, slides them in and hands the data to each option view. The
 * platform callbacks onActivityResult, onNewIntent and onDestroy are passed on to ShareManager, so
 * they depend on its init having run in onCreate. A completed image load reported through
 * onProgress slides the preview into view.
 */
package com.ui.cn.common.share

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.forEachIndexed
import androidx.core.view.isVisible
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.github.zackratos.ultimatebar.UltimateBar
import com.sunfusheng.progress.OnProgressListener
import com.sunfusheng.transformation.RadiusTransformation
import com.tencent.tauth.Tencent
import com.ui.cn.R
import com.ui.cn.common.entity.WorkProfileModel
import com.ui.cn.common.share.view.AbsShareView
import com.ui.cn.common.share.view.DeleteView
import com.ui.cn.common.share.view.FriendsShareView
import com.ui.cn.common.share.view.HideView
import com.ui.cn.common.share.view.QQShareView
import com.ui.cn.common.share.view.SaveShareView
import com.ui.cn.common.share.view.ShareMoreView
import com.ui.cn.common.share.view.WechatShareView
import com.ui.cn.common.share.view.WeiboShareView
import com.ui.cn.utils.StatusBarUtil
import kotlinx.android.synthetic.main.activity_share.*

class ShareActivity : AppCompatActivity(), View.OnClickListener, OnProgressListener {

    // Stays null when the extra is missing or is not ShareData; then no preview is loaded and no
    // option view receives data.
    private var shareData: ShareData? = null

    companion object {

        /**
         * The same key is written by both start overloads and read back in init.
         */
        const val KEY_SHARE_DATA = "key_work_profile"

        fun start(context: Context, profileModel: WorkProfileModel) {
            val intent = getIntent(context)
            intent.putExtra(KEY_SHARE_DATA, transformToShareData(profileModel, ShareType.TYPE_IMAGE))
            context.startActivity(intent)
        }

        /**
         * Text share: url, shareUrl and text all hold the given string and the ids are empty, so
         * addViews adds no SaveShareView and init loads no preview.
         */
        fun start(context: Context, shareUrl: String) {
            val intent = getIntent(context)
            intent.putExtra(KEY_SHARE_DATA, ShareData().also {
                it.shareType = ShareType.TYPE_TEXT
                it.url = shareUrl
                it.shareUrl = shareUrl
                it.workId = ""
                it.authorId = ""
                it.text = shareUrl
            })
            context.startActivity(intent)
        }

        /**
         * Each missing field becomes an empty string; url and shareUrl both fall back to
         * thumbNail, e.g. shareImg null and thumbNail "t.jpg" gives url "t.jpg".
         */
        private fun transformToShareData(profileModel: WorkProfileModel, @ShareType shareType: Int): ShareData {
            val shareData = ShareData()
            shareData.shareType = shareType
            shareData.url = if (profileModel.shareImg.isNullOrEmpty()) profileModel.thumbNail.orEmpty()
            else profileModel.shareImg.orEmpty()
            shareData.shareUrl = if (profileModel.shareUrl.isNullOrEmpty()) profileModel.thumbNail.orEmpty()
            else profileModel.shareUrl.orEmpty()
            shareData.workId = profileModel.workId.orEmpty()
            shareData.authorId = profileModel.author?.userId.orEmpty()
            shareData.text = profileModel.workName.orEmpty()

            return shareData
        }

        private fun getIntent(context: Context) = Intent(context, ShareActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share)

        // ShareManager.g is shared, so this swaps in strategies bound to this activity; it must
        // run before the callbacks below touch its lateinit fields.
        ShareManager.g.init(this)

        UltimateBar.newImmersionBuilder()
                .applyNav(false)
                .build(this)
                .apply()
        StatusBarUtil.setStatusTextColor(true, this)

        init()

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            // Any exception here is only printed, so the QQ result is dropped instead of crashing
            // the screen.
            Tencent.onActivityResultData(requestCode, resultCode, data, ShareManager.g.qqShare)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        ShareManager.g.onDestroy()
    }

    private fun init() {

        // A safe type check, so a missing or foreign extra yields null rather than a cast
        // exception.
        val serializable = intent?.getSerializableExtra(KEY_SHARE_DATA)
        shareData = if (serializable is ShareData) serializable else null

        closeBtn.setOnClickListener { exit() }

        // The corner radius is 10 mm converted to pixels for the current screen.
        if (shareData?.shareType == ShareType.TYPE_IMAGE) {
            shareImg.load(shareData?.url,
                    R.drawable.default_item_bg_10r,
                    this,
                    FitCenter(),
                    RadiusTransformation(this,
                            SizeUtils.applyDimension(10F, TypedValue.COMPLEX_UNIT_MM).toInt()))
        }

        // addViews must run first, since addAnims and addData both walk the children it adds.
        addViews()
        addAnims()
        addData(shareData)
    }

    private fun addAnims() {
        // 150 mm in pixels; every child and the close button start this far below their place and
        // return to 0.
        val translationY = SizeUtils.applyDimension(150F, TypedValue.COMPLEX_UNIT_MM).toInt().toFloat()
        val decelerateInterpolator = DecelerateInterpolator()
        shareContainer.forEachIndexed { index, shareItemView ->
            shareItemView.translationY = translationY
            // Later items take longer: index 0 runs 380 ms and index 2 runs 540 ms, which staggers
            // their arrival.
            shareItemView.animate()
                    ?.translationY(0F)
                    ?.setInterpolator(decelerateInterpolator)
                    ?.setDuration(300 + (index + 1) * 80L)
                    ?.start()
        }

        closeBtn.translationY = translationY
        closeBtn.animate()
                ?.translationY(0F)
                ?.setInterpolator(decelerateInterpolator)
                ?.setDuration(600L)
                ?.start()

    }

    // Children that are not AbsShareView are skipped by the safe cast, and a null shareData sets
    // nothing.
    private fun addData(shareData: ShareData?) {
        val n = shareContainer.childCount
        var child: View?
        var shareChild: AbsShareView?
        for (i in 0 until n) {
            child = shareContainer.getChildAt(i)
            shareChild = child as? AbsShareView
            if (shareData != null) {
                shareChild?.setData(shareData)
            }
        }
    }

    // Insertion order fixes the display order and each view's animation delay; an image share with
    // a non-empty url gets 8 views, any other share gets 7.
    private fun addViews() {
        val context = this
        if (shareData?.shareType == ShareType.TYPE_IMAGE) {
            if (shareData?.url.isNullOrEmpty().not()) {
                shareContainer.addView(SaveShareView(context).let {
                    it.setClickListener(this)
                    it
                })
            }
        }

        shareContainer.addView(WechatShareView(context).let {
            it.setClickListener(this)
            it
        })

        shareContainer.addView(FriendsShareView(context).let {
            it.setClickListener(this)
            it
        })

        shareContainer.addView(WeiboShareView(context).let {
            it.setClickListener(this)
            it
        })

        shareContainer.addView(QQShareView(context).let {
            it.setClickListener(this)
            it
        })

        shareContainer.addView(ShareMoreView(context).let {
            it.setClickListener(this)
            it
        })

        shareContainer.addView(DeleteView(context).let {
            it.setClickListener(this)
            it
        })
        shareContainer.addView(HideView(context).let {
            it.setClickListener(this)
            it
        })
    }

    // Only HideView and DeleteView close the screen here; clicks on other option views take no
    // action in this method.
    override fun onClick(v: View?) {
        when (v) {
            is HideView -> {
                exit()
            }
            is DeleteView -> {
                exit()
            }
        }
    }

    // Only the final callback with isComplete true starts the reveal; intermediate progress is
    // ignored.
    override fun onProgress(isComplete: Boolean, percentage: Int, bytesRead: Long, totalBytes: Long) {
        if (isComplete) {
            animShowImage()
        }
    }

    // The preview starts one screen height below, transparent and at 70% width, and all three
    // properties return to normal over 600 ms.
    private fun animShowImage() {
        shareImg.translationY = ScreenUtils.getScreenHeight().toFloat()
        shareImg.alpha = 0F
        shareImg.scaleX = 0.7F
        if (shareImg.isVisible.not()) shareImg.visibility = View.VISIBLE
        shareImg.animate()
                ?.translationY(0F)
                ?.setInterpolator(OvershootInterpolator(0.5F))
                ?.setDuration(600L)
                ?.start()
        shareImg.animate()
                ?.alpha(1F)
                ?.setInterpolator(DecelerateInterpolator())
                ?.setDuration(600L)
                ?.start()
        shareImg.animate()
                ?.scaleX(1F)
                ?.setInterpolator(DecelerateInterpolator())
                ?.setDuration(600L)
                ?.start()
    }

    // Only a non-null intent is passed on, and ShareManager hands it to the Weibo strategy.
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        ShareManager.g.run {
            intent?.let { onNewIntent(it) }
        }
    }

    private fun exit() {
        finish()
    }

}
