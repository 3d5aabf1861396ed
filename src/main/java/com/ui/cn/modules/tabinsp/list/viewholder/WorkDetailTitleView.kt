/*
 * Binds the header row of a work in a multi-type list: title, author portrait, name and
 * certification badges, read, like and comment counts, follow button, match info and an expandable
 * info panel. convert fills every view from one WorkProfileModel on each bind. The title text is
 * set first, and getIdentiWord then appends the recommendation mark to it. The title's click
 * listener toggles WorkInfoView and then picks the arrow icon from that view's resulting
 * visibility.
 */
package com.ui.cn.modules.tabinsp.list.viewholder

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.sunfusheng.GlideImageView
import com.sunfusheng.transformation.CircleTransformation
import com.ui.cn.R
import com.ui.cn.common.business.bindPersonCard
import com.ui.cn.common.detailpage.view.DetailFollowBtn
import com.ui.cn.common.detailpage.view.RoundBackgroundColorSpan
import com.ui.cn.common.detailpage.view.UserCertifView
import com.ui.cn.common.detailpage.view.WorkInfoView
import com.ui.cn.common.entity.WorkProfileModel

class WorkDetailTitleView : BaseItemProvider<WorkProfileModel, BaseViewHolder>() {
    /**
     * The adapter compares this value with each item's type to route WorkProfileModel items to
     * this provider and its item_view_detail_title layout.
     */
    override fun viewType(): Int {
        return WorkProfileModel.TYPE
    }

    override fun layout(): Int {
        return R.layout.item_view_detail_title
    }

    override fun convert(helper: BaseViewHolder?, data: WorkProfileModel?, position: Int) {
        // With no data the row is left as it is. The later steps tolerate a null helper through
        // safe calls.
        if (data == null) {
            return
        }
        val workInfoView: WorkInfoView? = helper?.getView(R.id.workInfoView)
        val tvFrom = helper?.getView<TextView?>(R.id.workName)
        tvFrom?.text = data.workName

        // This must follow setting workName, because getIdentiWord rebuilds the text from what
        // tvFrom already shows.
        getIdentiWord(data, tvFrom)

        val container = helper?.getView<LinearLayout>(R.id.userTypeContainer)
        // Badges are added only into an empty container, so binding the same holder again adds
        // none. A missing author or icon list adds nothing.
        if (container != null && container.childCount == 0) {
            data.author?.userCertIcon?.forEach { certifModel ->
                val certView = UserCertifView(mContext)
                container.addView(certView)
                certView.setData(certifModel)
            }
        }

        //userPortrait
        val userPortrait: GlideImageView? = helper?.getView(R.id.userPortrait)
        userPortrait?.load(data.author?.portraitUrl, R.drawable.mine_img_head_def, null, CircleTransformation(0))

        // The person card is bound only when an author exists; otherwise the portrait keeps no new
        // binding.
        data.author?.let {
            userPortrait?.bindPersonCard(it)
        }
        //userName
        helper?.getView<TextView>(R.id.userName)?.let {
            it.text = data.author?.userName
        }
        //readNum
        helper?.getView<TextView>(R.id.readNumTxt)?.let {
            it.text = data.readNum
        }
        //likeNum
        helper?.getView<TextView>(R.id.likeNumTxt)?.let {
            it.text = data.likeNum
        }
        //data.commentNum
        helper?.getView<TextView>(R.id.commentNumTxt)?.let {
            it.text = data.commentNum
        }

        //关注按钮
        val detailFollowBtn: DetailFollowBtn? = helper?.getView(R.id.detailFollow)
        // A missing author falls back to an empty user id and relation "0", so the button always
        // receives values.
        detailFollowBtn?.userId = data.author?.userId ?: ""
        detailFollowBtn?.setStatus(data.author?.relation ?: "0")

        val matchInfoView: TextView? = helper?.getView(R.id.matchInfo)
        if (!TextUtils.isEmpty(data.matchInfo)) {
            // Visibility is written only when it differs from the wanted state.
            if (matchInfoView != null && matchInfoView.visibility != View.VISIBLE) {
                matchInfoView.visibility = View.VISIBLE
            }
            matchInfoView?.text = data.matchInfo
        } else {
            if (matchInfoView != null && matchInfoView.visibility != View.GONE) {
                matchInfoView.visibility = View.GONE
            }
        }

        // The panel gets its data before the listener is attached, so a click toggles
        // already-filled content.
        workInfoView?.setData(data)
        tvFrom?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The panel is toggled first and its visibility read afterwards, so the arrow
                // shows the new state. VISIBLE gives arrow_up; anything else, including a missing
                // workInfoView, gives arrow_down.
                workInfoView?.onClick()
                if (workInfoView != null && workInfoView.visibility == View.VISIBLE) {
                    tvFrom.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        R.drawable.arrow_up,
                        0
                    )
                } else {
                    tvFrom.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        R.drawable.arrow_down,
                        0
                    )
                }
            }
        })
    }

    // 在标题后追加推荐标识
    private fun getIdentiWord(data: WorkProfileModel, tvFrom: TextView?) {
        // Without a title view or a non-empty recommendIdenti, the plain work name stays.
        if (tvFrom != null && !data.recommendIdenti.isNullOrEmpty()) {
            // Two spaces separate the name from the mark. For example, name "ABC" and mark "X"
            // give "ABC  X", length 6.
            var ssb = SpannableString(tvFrom.text.toString() + "  " + data.recommendIdenti)
            var sizeSpan = RelativeSizeSpan(0.60f)//设置相对大小
            // Both spans cover the range from length-1 to length, which is the final character of
            // the combined string. For "ABC  X" that is 5 to 6.
            ssb.setSpan(
                sizeSpan,
                if (ssb.isNotEmpty()) ssb.length - 1 else 0,
                if (ssb.isNotEmpty()) ssb.length else 0,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            var colorSpan = RoundBackgroundColorSpan(Color.parseColor("#19ff5542"), Color.parseColor("#ff5542"))//设置背景颜色
            ssb.setSpan(
                colorSpan,
                if (ssb.isNotEmpty()) ssb.length - 1 else 0,
                if (ssb.isNotEmpty()) ssb.length else 0,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // The spanned string replaces the plain title.
            tvFrom.text = ssb
        }
    }
}
