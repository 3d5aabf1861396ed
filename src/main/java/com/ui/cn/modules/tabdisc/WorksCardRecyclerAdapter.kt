/*
 * Shows a mixed list of work, inspiration-work, action and UTalk cards in a RecyclerView, where
 * work and inspiration-work items share one card layout and action and UTalk items share another.
 * The base adapter picks a layout from each item's TYPE, and convert then fills that layout by
 * checking the item's class. Clicking a whole card opens a screen chosen by item class. Only the
 * two work kinds register the userRL child view in convert, so child clicks are only delivered for
 * those cards.
 */
package com.ui.cn.modules.tabdisc

import android.text.TextUtils
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.LinearLayout
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sunfusheng.GlideImageView
import com.ui.cn.R
import com.ui.cn.common.activity.WebActivity
import com.ui.cn.common.detailpage.util.DetailRouter
import com.ui.cn.common.entity.ActionProfileModel
import com.ui.cn.common.entity.BaseModel
import com.ui.cn.common.entity.InspWorkModel
import com.ui.cn.common.entity.UTalkProfileModel
import com.ui.cn.common.entity.WorkProfileModel
import com.ui.cn.common.scheme.ActivityJumpHelper
import com.ui.cn.modules.tabinsp.inspdetail.detail.InspDetailActivity
import com.ui.cn.modules.tabmine.personCard.PersonCardActivity
import com.ui.cn.utils.showToast

/**
 * 作品卡片列表
 */
class WorksCardRecyclerAdapter(val worksData: ArrayList<BaseModel>) :
    BaseMultiItemQuickAdapter<BaseModel, BaseViewHolder>(worksData) {

    /**
     * Every TYPE that can appear in the list must be registered here; an item whose type has no
     * entry has no layout to inflate.
     */
    init {
        addItemType(WorkProfileModel.TYPE, R.layout.item_fragment_recommend_work)
        addItemType(InspWorkModel.TYPE, R.layout.item_fragment_recommend_work)
        addItemType(ActionProfileModel.TYPE, R.layout.item_fragment_recommend_action)
        addItemType(UTalkProfileModel.TYPE, R.layout.item_fragment_recommend_action)
        // The click listener resolves the item by position in the adapter's data, which is the
        // worksData list given to the constructor.
        setOnItemClickListener { _, _, position ->
            val item = data[position]
            when (item) {
                is WorkProfileModel -> {
                    DetailRouter.jump2Detail(mContext, item)
                }
                is InspWorkModel -> {
                    InspDetailActivity.start(mContext, item)
                }
                is ActionProfileModel -> {
                    // An action with a null actionUrl does nothing when clicked.
                    item.actionUrl?.let {
                        WebActivity.start(mContext, it)
                    }
                }
                is UTalkProfileModel -> {
                    // A null detailUrl is passed on as an empty string, so the jump helper is
                    // called for every UTalk card.
                    ActivityJumpHelper.instance.jumpUTalkDetail(
                        mContext,
                        item.detailUrl ?: ""
                    )
                }
            }
        }
        // Handles taps on userRL, which convert registers only for work and inspiration-work
        // cards, so the other branches of the class check are never needed here.
        setOnItemChildClickListener { _, _, position ->
            val item = data[position]
            when (item) {
                is WorkProfileModel -> {
                    when {
                        // Team is checked before author, so a work with both shows the team name
                        // as a toast and never opens the author's person card.
                        item.team != null -> showToast(item.team.teamName)
                        item.author != null -> PersonCardActivity.start(mContext, item.author)
                    }
                }
                is InspWorkModel -> {
                    when {
                        // Uses the same team-first order as plain works. A null workProfile fails
                        // both checks, so the tap is ignored.
                        item.workProfile?.team != null -> showToast(item.workProfile.team.teamName)
                        item.workProfile?.author != null -> PersonCardActivity.start(
                            mContext,
                            item.workProfile.author
                        )
                    }
                }
            }
        }
    }

    /**
     * Binds one recycled holder. Each branch sets every view it uses, because a holder may still
     * show the values of an earlier item.
     */
    override fun convert(helper: BaseViewHolder, item: BaseModel?) {
        when (item) {
            is WorkProfileModel -> {
                helper.addOnClickListener(R.id.userRL)
                val coverView = helper.getView<GlideImageView>(R.id.coverIV)
                coverView.load(item.thumbNail)
                helper.setText(R.id.titleTV, item.workName)
                // Team works show the team's portrait and name. Authored works show the author's
                // portrait, name and certification icons.
                if (item.team == null) {
                    helper.getView<GlideImageView>(R.id.headerImageView)
                        .loadCircle(item.author?.portraitUrl)
                    helper.setText(R.id.nameTV, item.author?.userName)

                    val userCertIconLayout = helper.getView<LinearLayout>(R.id.userTagLLayout)
                    // Clearing first keeps icons from an earlier binding of this recycled row from
                    // piling up.
                    userCertIconLayout.removeAllViews()
                    item.author?.userCertIcon?.forEach {
                        // One image view is added per certification icon URL, so three icons give
                        // three views in the row.
                        val imgView = GlideImageView(mContext)
                        userCertIconLayout.addView(imgView)
                        val lp = imgView.layoutParams
                        // Each icon is 16 units square in millimetre units, converted to pixels
                        // and truncated by toInt.
                        lp.height = SizeUtils.applyDimension(16f, TypedValue.COMPLEX_UNIT_MM)
                            .toInt()
                        lp.width = SizeUtils.applyDimension(16f, TypedValue.COMPLEX_UNIT_MM)
                            .toInt()
                        val leftMargin = SizeUtils.applyDimension(5f, TypedValue.COMPLEX_UNIT_MM)
                            .toInt()
                        // The cast holds because LinearLayout.addView with no params attaches
                        // LinearLayout.LayoutParams, which extend MarginLayoutParams.
                        val marginLp = imgView.layoutParams as ViewGroup.MarginLayoutParams
                        marginLp.leftMargin = leftMargin
                        imgView.layoutParams = marginLp
                        // lp and marginLp are both read from the view after addView, so they refer
                        // to the same params object, and the size and margin edits are applied
                        // together.
                        imgView.layoutParams = lp
                        imgView.load(it)
                    }
                } else {
                    helper.getView<GlideImageView>(R.id.headerImageView)
                        .loadCircle(item.team.portraitUrl)
                    helper.setText(R.id.nameTV, item.team.teamName)
                }
                // The tag card is hidden for a null or empty attribute code, and otherwise shown
                // with that code as its text.
                if (TextUtils.isEmpty(item.workAttributeCode)) {
                    helper.setVisible(R.id.workTagCard, false)
                } else {
                    helper.setVisible(R.id.workTagCard, true)
                    helper.setText(R.id.workTagTV, item.workAttributeCode)
                }
                helper.setText(R.id.browseCountTV, item.readNum)
                helper.setText(R.id.likeCountTV, item.likeNum)
                helper.setText(R.id.commentCountTV, item.commentNum)
                helper.setText(R.id.timeTV, item.publishTime)
            }
            is ActionProfileModel -> {
                val coverView = helper.getView<GlideImageView>(R.id.coverIV)
                coverView.load(item.thumbNail)
                helper.setText(R.id.titleTV, item.actionName)
                // The label means "submission time" and is put before the action's time.
                helper.setText(R.id.timeTV, "投稿时间：${item.actionTime}")
            }
            is UTalkProfileModel -> {
                val coverView = helper.getView<GlideImageView>(R.id.coverIV)
                coverView.load(item.thumbNail)
                helper.setText(R.id.titleTV, item.uTalkName)
                // The label means "registration time" and is put before the UTalk sign-up date.
                helper.setText(R.id.timeTV, "报名时间：${item.signDate}")
            }
            is InspWorkModel -> {
                helper.addOnClickListener(R.id.userRL)
                val coverView = helper.getView<GlideImageView>(R.id.coverIV)
                // Null-safe calls let a missing workProfile bind null into the cover, title and
                // count views instead of throwing.
                coverView.load(item.workProfile?.thumbNail)
                helper.setText(R.id.titleTV, item.workProfile?.workName)
                // A null workProfile also counts as having no team, so the author branch runs with
                // null values and adds no icons.
                if (item.workProfile?.team == null) {
                    helper.getView<GlideImageView>(R.id.headerImageView)
                        .loadCircle(item.workProfile?.author?.portraitUrl)
                    helper.setText(R.id.nameTV, item.workProfile?.author?.userName)

                    val userCertIconLayout = helper.getView<LinearLayout>(R.id.userTagLLayout)
                    userCertIconLayout.removeAllViews()
                    item.workProfile?.author?.userCertIcon?.forEach {
                        val imgView = GlideImageView(mContext)
                        userCertIconLayout.addView(imgView)
                        val lp = imgView.layoutParams
                        lp.height = SizeUtils.applyDimension(16f, TypedValue.COMPLEX_UNIT_MM)
                            .toInt()
                        lp.width = SizeUtils.applyDimension(16f, TypedValue.COMPLEX_UNIT_MM)
                            .toInt()
                        val leftMargin = SizeUtils.applyDimension(5f, TypedValue.COMPLEX_UNIT_MM)
                            .toInt()
                        val marginLp = imgView.layoutParams as ViewGroup.MarginLayoutParams
                        marginLp.leftMargin = leftMargin
                        imgView.layoutParams = marginLp
                        imgView.layoutParams = lp
                        imgView.load(it)
                    }
                } else {
                    // Reaching this branch means team is non-null, so workProfile is non-null too
                    // and can be read without safe calls.
                    helper.getView<GlideImageView>(R.id.headerImageView)
                        .loadCircle(item.workProfile.team.portraitUrl)
                    helper.setText(R.id.nameTV, item.workProfile.team.teamName)
                }
                if (TextUtils.isEmpty(item.workProfile?.workAttributeCode)) {
                    helper.setVisible(R.id.workTagCard, false)
                } else {
                    helper.setVisible(R.id.workTagCard, true)
                    helper.setText(R.id.workTagTV, item.workProfile?.workAttributeCode)
                }
                // The count and time fields are bound the same way as for plain works, but are
                // read through workProfile.
                helper.setText(R.id.browseCountTV, item.workProfile?.readNum)
                helper.setText(R.id.likeCountTV, item.workProfile?.likeNum)
                helper.setText(R.id.commentCountTV, item.workProfile?.commentNum)
                helper.setText(R.id.timeTV, item.workProfile?.publishTime)
            }
        }
    }
}
