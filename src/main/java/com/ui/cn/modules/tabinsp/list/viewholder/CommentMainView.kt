/*
 * Binds a top-level comment row: avatar, name, time, HTML content and like state. The content is
 * parsed in a posted task that fetches inline images over the network. The result is written back
 * through runOnUiThread only if the row still holds the same comment.
 */
package com.ui.cn.modules.tabinsp.list.viewholder

import android.graphics.drawable.Drawable
import android.text.Html
import android.text.SpannedString
import android.text.TextUtils
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.sunfusheng.GlideImageView
import com.sunfusheng.transformation.CircleTransformation
import com.ui.cn.R
import com.ui.cn.common.entity.CommentModel
import com.ui.cn.utils.HandlerUtil
import java.net.URL

class CommentMainView : AbsCommentView() {
    override fun viewType(): Int {
        return CommentModel.TYPE_MAIN
    }

    override fun layout(): Int {
        return R.layout.item_view_main_comment
    }

    override fun convert(helper: BaseViewHolder?, data: CommentModel?, position: Int) {
        // -----portrait-----
        helper?.getView<GlideImageView>(R.id.commentPortrait)?.load(
                data?.user?.portraitUrl,
                R.drawable.mine_img_head_def,
                null,
                CircleTransformation(0)
        )
        // -----userName-----
        helper?.getView<TextView>(R.id.commentUserName)?.text = data?.user?.userName
        // -----time-----
        helper?.getView<TextView>(R.id.commentTime)?.text = data?.commentTime
        // -----content-----
        // The row remembers its comment, so a late result for an earlier one is not written over it.
        helper?.getView<TextView>(R.id.commentContent)?.tag = data
        HandlerUtil.postAsyncTask(Runnable {
            // fromHtml calls this getter for each img tag while parsing, so every image is
            // downloaded before content exists.
            val content = Html.fromHtml(data?.comment, Html.ImageGetter {
                try {
                    val inputStream = URL(it).openStream()
                    Drawable.createFromStream(inputStream, "src").apply {
                        // A drawable's bounds start empty, so without setting them to its own size
                        // the image would draw as nothing.
                        setBounds(0, 0, this.intrinsicWidth, this.intrinsicHeight)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // A failed download only prints the trace and supplies no drawable for that
                    // image.
                    null
                }
            }, null)
            HandlerUtil.runOnUiThread(Runnable {
                // This compares by reference, so an equal but distinct model object also counts as
                // stale.
                if (helper?.getView<TextView>(R.id.commentContent)?.tag !== data) return@Runnable
                // The reply prefix goes first, so a reply to Tom reads "@Tom " followed by the
                // parsed text.
                helper?.getView<TextView>(R.id.commentContent)?.text = TextUtils.concat(
                        SpannedString.valueOf(getReplySpan(data?.replyTo?.userName ?: "")),
                        content
                )
            })
        })

        // like
        val likeBtn = helper?.getView<TextView>(R.id.likeNumTV)
        updateLikeBtn(likeBtn, data)
        // -----like num-----
        likeBtn?.text = data?.thumbUp
    }

    private fun updateLikeBtn(likeBtn: TextView?, data: CommentModel?) {
        // Only the string "1" counts as liked; null or any other value shows the dislike icon.
        val isLike = data?.hasLike == "1"
        likeBtn?.setCompoundDrawablesWithIntrinsicBounds(
                if (isLike) R.drawable.icon_like else R.drawable.icon_dislike, 0, 0, 0)
    }
}
