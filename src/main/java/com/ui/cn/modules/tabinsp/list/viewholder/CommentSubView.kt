/*
 * Binds a second-level reply comment row. Portrait, name, time and like count are set at once. The
 * comment's HTML body is parsed on a background task, with remote images fetched over http or
 * https. It is then written back on the UI thread, prefixed by the reply span from getReplySpan.
 * The content view's tag holds the bound model, so a stale parse for a recycled row is dropped.
 */
package com.ui.cn.modules.tabinsp.list.viewholder

import android.graphics.drawable.Drawable
import android.text.Html
import android.text.TextUtils
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.sunfusheng.GlideImageView
import com.sunfusheng.transformation.CircleTransformation
import com.ui.cn.R
import com.ui.cn.common.entity.CommentModel
import com.ui.cn.utils.HandlerUtil
import java.net.URL

/**
 *  @Desc 二级评论
 */
class CommentSubView : AbsCommentView() {

    override fun viewType(): Int {
        return CommentModel.TYPE_SUB
    }

    override fun layout(): Int {
        return R.layout.item_view_sub_comment
    }

    override fun convert(helper: BaseViewHolder?, data: CommentModel?, position: Int) {
        helper?.getView<GlideImageView>(R.id.commentPortrait)?.load(
            data?.user?.portraitUrl,
            R.drawable.mine_img_head_def,
            null,
            CircleTransformation(0)
        )
        helper?.getView<TextView>(R.id.commentUserName)?.text = data?.user?.userName
        helper?.getView<TextView>(R.id.commentTime)?.text = data?.commentTime
        helper?.getView<TextView>(R.id.likeNumTV)?.text = data?.thumbUp

        // 使用异步任务处理图文混排
        // The row remembers its reply, so a late result for an earlier one is not written over it.
        helper?.getView<TextView>(R.id.commentContent)?.tag = data
        HandlerUtil.postAsyncTask(Runnable {
            val htmlContent = data?.comment ?: ""
            // fromHtml calls this getter once per img source on the background thread, and that
            // network I/O is why the parse runs inside postAsyncTask.
            val html = Html.fromHtml(htmlContent, Html.ImageGetter { source ->
                var drawable: Drawable? = null
                try {
                    // 通过 URL 流加载得到 Drawable
                    val url = URL(source)
                    // Other schemes are not loaded and yield null, and a relative or malformed
                    // source throws in URL() and is caught, so it also yields null.
                    if (url.protocol == "http" || url.protocol == "https") {
                        drawable = url.openStream().use { Drawable.createFromStream(it, "") }
                        // A drawable has zero-size bounds until set, so without this it would not
                        // show; a 120x80 image is drawn at 120x80 pixels.
                        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // 返回 Drawable 交给 Html 处理
                drawable
            }, null)

            HandlerUtil.runOnUiThread(Runnable {
                // !== compares identity, so even an equal but distinct model object counts as a
                // rebind and the result is dropped.
                if (helper?.getView<TextView>(R.id.commentContent)?.tag !== data) return@Runnable
                helper?.getView<TextView>(R.id.commentContent)?.text = TextUtils.concat(
                    getReplySpan(data?.replyTo?.userName ?: ""),
                    html
                )
            })
        })

    }
}
