/*
 * Binds each DynamicModel to one row of a notification list. Each row shows a like, follow,
 * collect or comment event with a header avatar and name, a message line, and optionally a strip
 * of extra avatars. convert first fills the header from the work's author, then overwrites it with
 * the first entry of users when that list is non-empty. It then picks the message, time, comment
 * and avatar-strip visibility from type. Because rows are recycled, each branch sets the
 * visibility of the views it depends on, and initUserImageList clears the strip before refilling
 * it.
 */
package com.ui.cn.modules.tabmesg.dynamic

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sunfusheng.GlideImageView
import com.sunfusheng.transformation.RadiusTransformation
import com.ui.cn.R
import com.ui.cn.common.entity.UserModel

class DynamicAdapter : BaseQuickAdapter<DynamicModel, BaseViewHolder>(R.layout.item_main_dynamic) {

    override fun convert(helper: BaseViewHolder, item: DynamicModel) {
        item.workProfileModel?.let {
            // The author's portrait and name are only a fallback; the users block below replaces
            // them whenever users has at least one entry.
            helper.getView<GlideImageView>(R.id.img_head).loadCircle(it.author?.portraitUrl, R.drawable.mine_img_head_def)
            helper.setText(R.id.tv_name, it.author?.userName)
            // The thumbnail is centre-cropped and then given rounded corners, with the radius
            // converted by SizeUtils from millimetre units to pixels.
            helper.getView<GlideImageView>(R.id.imageView).load(it.thumbNail, R.drawable.default_item_bg_5r, null,
                    CenterCrop(), RadiusTransformation(mContext, SizeUtils.applyDimension(5f, TypedValue.COMPLEX_UNIT_MM).toInt()))
        }
        // Hidden first so that only the comment branch shows it; otherwise a recycled comment row
        // would keep its comment text visible for other event types.
        helper.getView<View>(R.id.tv_comment).let { if (it.visibility != View.GONE) it.visibility = View.GONE }
        item.users?.let {
            if (it.isNotEmpty()) {
                helper.setText(R.id.tv_name, it[0].userName)
                helper.getView<GlideImageView>(R.id.img_head).loadCircle(it[0].portraitUrl, R.drawable.mine_img_head_def)
            }
        }
        // A type outside the four constants matches no branch, so the message, time and avatar
        // strip keep whatever the recycled row last held.
        when (item.type) {
            DynamicModel.DYNAMIC_TYPE_LIKE -> {
                // More than one user switches to the aggregated message with the count (4 users
                // give "等4人赞了作品《…》") and shows the avatar strip instead of the time; a null or
                // single-entry list uses the plain message.
                if (item.users != null && item.users.size > 1) {
                    helper.setText(R.id.tv_message, "等${item.users.size}人赞了作品《${item.workProfileModel?.workName}》")
                    helper.getView<View>(R.id.tv_time).let { if (it.visibility != View.GONE) it.visibility = View.GONE }
                    helper.getView<View>(R.id.ll_users).let { if (it.visibility != View.VISIBLE) it.visibility = View.VISIBLE }
                    initUserImageList(helper.getView(R.id.ll_users), item.users)
                } else {
                    helper.setText(R.id.tv_message, "赞了作品《${item.workProfileModel?.workName}》")
                    helper.getView<View>(R.id.tv_time).let { if (it.visibility != View.VISIBLE) it.visibility = View.VISIBLE }
                    helper.getView<View>(R.id.ll_users).let { if (it.visibility != View.GONE) it.visibility = View.GONE }
                }
            }
            DynamicModel.DYNAMIC_TYPE_FOLLOW -> {
                // A recycled row may hold another item's message and avatar row.
                helper.setText(R.id.tv_message, "")
                helper.getView<View>(R.id.tv_time).let { if (it.visibility != View.VISIBLE) it.visibility = View.VISIBLE }
                helper.getView<View>(R.id.ll_users).let { if (it.visibility != View.GONE) it.visibility = View.GONE }
            }
            DynamicModel.DYNAMIC_TYPE_COLLECT -> {
                // Same rule as for likes: more than one user gives the counted message plus the
                // avatar strip, otherwise the plain message with the time.
                if (item.users != null && item.users.size > 1) {
                    helper.setText(R.id.tv_message, "等${item.users.size}人收藏了作品《${item.workProfileModel?.workName}》")
                    helper.getView<View>(R.id.tv_time).let { if (it.visibility != View.GONE) it.visibility = View.GONE }
                    helper.getView<View>(R.id.ll_users).let { if (it.visibility != View.VISIBLE) it.visibility = View.VISIBLE }
                    initUserImageList(helper.getView(R.id.ll_users), item.users)
                } else {
                    helper.setText(R.id.tv_message, "收藏了作品《${item.workProfileModel?.workName}》")
                    helper.getView<View>(R.id.tv_time).let { if (it.visibility != View.VISIBLE) it.visibility = View.VISIBLE }
                    helper.getView<View>(R.id.ll_users).let { if (it.visibility != View.GONE) it.visibility = View.GONE }
                }
            }
            DynamicModel.DYNAMIC_TYPE_COMMENT -> {
                helper.getView<View>(R.id.tv_comment).let { if (it.visibility != View.VISIBLE) it.visibility = View.VISIBLE }
                helper.getView<View>(R.id.ll_users).let { if (it.visibility != View.GONE) it.visibility = View.GONE }
                helper.getView<View>(R.id.tv_time).let { if (it.visibility != View.VISIBLE) it.visibility = View.VISIBLE }
                // The user's own comment goes in tv_comment; when it replies to another comment,
                // the message line shows that target comment's text instead of the work name.
                helper.setText(R.id.tv_comment, item.userComment?.comment)
                if (item.targetComment == null) {
                    helper.setText(R.id.tv_message, "评论了作品《${item.workProfileModel?.workName}》")
                } else {
                    helper.setText(R.id.tv_message, "回复了你的评论 | ${item.targetComment.comment}")
                }
            }
        }
        // Registers the header avatar for child clicks, which the fragment handles in its
        // item-child click listener.
        helper.addOnClickListener(R.id.img_head)
    }


    /**
     * Adds avatars only for indices 1 to 5, because index 0 is already in the header, and appends
     * a "more" view only when there are over six users. With 8 users you get five avatars plus the
     * more view. With 6 users you get five avatars and no more view, since all are shown. With 2
     * users you get one avatar.
     */
    private fun initUserImageList(linearLayout: LinearLayout, users: List<UserModel>) {
        linearLayout.removeAllViews()
        // The first user is shown in the header, at most five more are listed here
        for (index in users.indices) {
            val user = users[index]
            if (index != 0 && index <= 5) {
                val glideImageView = GlideImageView(mContext)
                // Inserting at index - 1 keeps the avatars in list order. Adding before reading
                // layoutParams matters: a new view has none until its parent generates defaults,
                // and for a LinearLayout those are MarginLayoutParams, so the cast below holds.
                linearLayout.addView(glideImageView, index - 1)
                val imageWidth = SizeUtils.applyDimension(22f, TypedValue.COMPLEX_UNIT_MM).toInt()
                val imageHeight = SizeUtils.applyDimension(22f, TypedValue.COMPLEX_UNIT_MM).toInt()
                val layoutParams = glideImageView.layoutParams
                layoutParams.width = imageWidth
                layoutParams.height = imageHeight
                glideImageView.layoutParams = layoutParams
                glideImageView.setPadding(SizeUtils.applyDimension(1f, TypedValue.COMPLEX_UNIT_MM).toInt(),
                        SizeUtils.applyDimension(1f, TypedValue.COMPLEX_UNIT_MM).toInt(),
                        SizeUtils.applyDimension(1f, TypedValue.COMPLEX_UNIT_MM).toInt(),
                        SizeUtils.applyDimension(1f, TypedValue.COMPLEX_UNIT_MM).toInt())
                glideImageView.setBackgroundResource(R.drawable.bg_dynamic_user_list_item)
                // A negative right margin makes neighbouring avatars overlap; the 1-unit padding
                // leaves the background drawable visible around each image.
                val margin = SizeUtils.applyDimension(-6f, TypedValue.COMPLEX_UNIT_MM).toInt()
                val params = glideImageView.layoutParams as ViewGroup.MarginLayoutParams
                params.rightMargin = margin
                glideImageView.layoutParams = params
                glideImageView.load(user.portraitUrl, R.drawable.default_item_bg_5r, null,
                        CenterCrop(), RadiusTransformation(mContext, SizeUtils.applyDimension(10f, TypedValue.COMPLEX_UNIT_MM).toInt()))
            }
        }
        if (users.size > 6) {
            // Inflated with attachToRoot true, so it lands after the avatars; removeAllViews at
            // the top of this method removes it again on the next bind.
            LayoutInflater.from(mContext).inflate(R.layout.item_main_dynamic_user_list_item_more, linearLayout, true)
        }
    }


}
