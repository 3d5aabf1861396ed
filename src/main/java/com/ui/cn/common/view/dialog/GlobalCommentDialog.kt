/*
 * Shows a bottom comment dialog for one work, either as a full comment list with a send box or as
 * a short send-only panel, depending on a boolean argument. show puts the work id, an optional
 * reply target and that flag into arguments, and convertView reads them back, sizes the dialog,
 * wires its views and loads the first page. A sent comment goes through MockApi. On success the
 * listener is told, and in list mode insertComment places the comment in dataList and the list
 * scrolls to it; in send-only mode the dialog closes instead. Tapping an item sets replyTo and the
 * hint, and slide callbacks fade the dialog or dismiss it.
 */
package com.ui.cn.common.view.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ui.cn.R
import com.ui.cn.common.AccountManager
import com.ui.cn.common.MockApi
import com.ui.cn.common.comment.ICommentSuccessListener
import com.ui.cn.common.comment.ISliderPanelListener
import com.ui.cn.common.comment.SendCommentView
import com.ui.cn.common.comment.SlidePanelHelper
import com.ui.cn.common.entity.BaseModel
import com.ui.cn.common.entity.CommentModel
import com.ui.cn.common.entity.EmptyCommentModel
import com.ui.cn.common.entity.UserModel
import com.ui.cn.common.view.EmptyView
import com.ui.cn.modules.tabinsp.list.CommentDialogAdapter
import com.ui.cn.utils.HandlerUtil
import com.ui.cn.utils.showToast
import java.lang.ref.WeakReference

class GlobalCommentDialog:BaseDialogFragment(), BaseQuickAdapter.OnItemClickListener,
    ISliderPanelListener {
    override fun getLayoutId(): Int {
        return R.layout.dialog_comment
    }

    companion object {
        const val KEY_WORK_ID = "key_work_id"
        const val KEY_REPLY_TO = "key_reply_to"
        const val KEY_SHOW_COMMENT = "key_show_comment"

        /**
         * The reply target is stored only when it is non-null, so convertView's safe cast then
         * gives null. The dialog is returned so the caller can attach a listener with
         * setOnCommentSuccessListener.
         */
        fun show(context: Context,
                 workId: String,
                 replyTo: UserModel?,
                 showComment: Boolean
        ): GlobalCommentDialog {
            val dialog = GlobalCommentDialog()
            Bundle().let {
                it.putString(KEY_WORK_ID, workId)
                replyTo?.let { user ->
                    it.putSerializable(KEY_REPLY_TO, user)
                }
                it.putBoolean(KEY_SHOW_COMMENT, showComment)
                dialog.arguments = it
            }
            dialog.show(context)
            return dialog
        }


        /**
         * Picks a slot, inserts the comment, refreshes the adapter and returns the slot for
         * scrolling. If the last item is a comment or placeholder, the slot is one past the last
         * title row, or list.size if there is none. For example, [title, c1, c2] gives 1, which
         * puts the new comment above older ones. If the last item is anything else, a title is
         * appended and the slot becomes the old size plus 1.
         */
        fun insertComment(list: ArrayList<BaseModel>, replyTo: UserModel?, comment: String,workId: String,mAdapter: BaseQuickAdapter<*, *>): Int {
            var insertIndex = 0
            // An empty list (the dialog's, before its first comment) takes the comment at 0.
            list.lastOrNull()?.let {
                if (it is CommentModel || it is EmptyCommentModel) {
                    insertIndex = list.size
                    list.forEachIndexed { index, baseModel ->
                        ((baseModel as? CommentModel)?.let { model ->
                            if (model.type == CommentModel.COMMENT_TYPE_TITLE) {
                                insertIndex = index + 1
                            }
                        })
                    }
                } else {
                    insertIndex = list.size
                    list.add(CommentModel.getTitle())
                    insertIndex++
                }
            }
            // A placeholder at the chosen slot is dropped, so the new comment replaces it instead
            // of sitting above it.
            if (list.getOrNull(insertIndex) is EmptyCommentModel) {
                list.removeAt(insertIndex)
            }


            // The author is the current account's user, and the type is COMMENT_TYPE_MAIN, so this
            // row never counts as a title in later calls.
            val commentModel = CommentModel(
                workId, "", AccountManager.g().userModel,
                comment, "刚刚", replyTo, "0", "", CommentModel.COMMENT_TYPE_MAIN
            )
            list.add(insertIndex, commentModel)
            // A full refresh is used because up to three positions may have changed: an appended
            // title, a removed placeholder and the insert.
            mAdapter.notifyDataSetChanged()
            return insertIndex
        }
    }
    private var sendCommentView: SendCommentView? = null
    private var headTitle: TextView? = null
    var TAG = "GlobalCommentDialog"

    private var commentList: RecyclerView? = null

    private var workId = ""

    var replyTo: UserModel? = null

    /**
     * Page number sent with each request. It increases only after a non-empty page arrives, and it
     * stays 0 until the first page loads.
     */
    var pn = 0

    private var showComment = false

    /**
     * Held weakly, so the dialog does not keep the listener alive; if the listener has been
     * collected, the callback is skipped.
     */
    private var commentListener: WeakReference<ICommentSuccessListener>? = null

    /**
     * Shared with the adapter, which shows this list. requestData and insertComment change it in
     * place and then notify.
     */
    val dataList = arrayListOf<BaseModel>()
    val adapter = CommentDialogAdapter(dataList)
    val slidePanelHelper = SlidePanelHelper()
    @SuppressLint("CheckResult")
    override fun convertView(viewHolder: ViewHolder, baseDialog: BaseDialogFragment) {

        workId = arguments?.getString(KEY_WORK_ID, "") ?: ""
        replyTo = arguments?.getSerializable(KEY_REPLY_TO) as? UserModel


        showComment = arguments?.getBoolean(KEY_SHOW_COMMENT) ?: false
        commentList = viewHolder.getView(R.id.commentList)


        sendCommentView = viewHolder.getView(R.id.sendCommentView)
        headTitle = viewHolder.getView(R.id.headTitle)

        val closeComment = viewHolder.getView<View>(R.id.closeComment)
        closeComment.run {
            setOnClickListener {
                dismiss()
            }
        }
        // Must run after showComment is read, because the dim amount and height are chosen from
        // it.
        setDialog()
        // Only in list mode are the title, close button and list shown and data requested;
        // otherwise only the send box is used.
        if (showComment) {
            headTitle?.run {
                if (visibility != View.VISIBLE) {
                    visibility = View.VISIBLE
                }
            }
            closeComment?.run {
                if (visibility != View.VISIBLE) {
                    visibility = View.VISIBLE
                }
            }

            commentList?.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            commentList?.adapter = adapter
            slidePanelHelper.setListener(this)
            commentList?.run {
                // Slide tracking needs the dialog's root view, so it is skipped while that view is
                // null.
                view?.let { slidePanelHelper.registerView(this, it) }
                if (visibility != View.VISIBLE) {
                    visibility = View.VISIBLE
                }
            }

            requestData(workId)
        }

        // Sets the reply hint if the dialog opened with a reply target.
        updateReply()
        sendCommentView?.setCommentSentListener {
            commitComment(it)
        }
        adapter.onItemClickListener = this


        // The keyboard is requested now and again after 300 ms; the second request happens only if
        // an activity is still attached.
        KeyboardUtils.showSoftInput(activity)
        HandlerUtil.getHandler().postDelayed({
            activity?.run {
                KeyboardUtils.showSoftInput(activity)
            }
        },300)

    }

    /**
     * 提交评论
     */
    private fun commitComment(comment: String) {

        activity?.run {
            // An empty user id is sent when there is no reply target.
            MockApi.g().commitComment(workId, comment, replyTo?.userId ?: "", this) {
                it.byResult({
                    showToast("评论成功")
                    commentListener?.get()?.onCommentSuccess(
                        replyTo,
                        comment
                    )
                    // In list mode the dialog stays open. The slide offset is reset, and replyTo
                    // is cleared so the next comment is not a reply.
                    if (showComment) {
                        //停留滚动到最新评论
                        commentList?.scrollToPosition(insertComment(dataList, replyTo, comment, workId, adapter))
                        slidePanelHelper.y = 0
                        replyTo = null
                    } else {
                        dismiss()
                    }
                }, {
                    showToast(it)
                })
            }
        }

    }

    fun setOnCommentSuccessListener(listener: ICommentSuccessListener) {
        this.commentListener = WeakReference<ICommentSuccessListener>(listener)
    }

    private fun setDialog() {
        // List mode uses a light dim and a 466 mm height; send-only mode uses a heavier dim and a
        // 50 mm height, both converted to pixels.
        if (showComment) {
            setDimAmount(0.1f)
            setSize(
                0,
                SizeUtils.applyDimension(466f, TypedValue.COMPLEX_UNIT_MM)
                    .toInt()
            )
        } else {
            setDimAmount(0.7f)
            setSize(
                0,
                SizeUtils.applyDimension(50f, TypedValue.COMPLEX_UNIT_MM)
                    .toInt()
            )
        }
        setMargin(0)
        setShowBottom(true)
        setOutCancel(true)
    }

    override fun getNameTag(): String = TAG

    /**
     * Only comment rows with a user change the reply target; other rows are ignored.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        dataList.get(position).let {
            (it as? CommentModel)?.let {
                it.user?.run {
                    replyTo = it.user
                    updateReply()
                }
            }
        }
    }

    private fun updateReply() {
        replyTo?.userName?.run {
            sendCommentView?.setHint("回复@$this")
        }
    }


    @SuppressLint("CheckResult")
    private fun requestData(id: String) {
        MockApi.g().requestComment(id, pn, activity, {
            it.byResult({
                // An empty page shows the empty-comment view and leaves pn unchanged, so the same
                // page is asked for next time.
                if (it.commentList.isNullOrEmpty()) {
                    adapter.emptyView = context?.run {
                        EmptyView(this).setContent(EmptyView.TYPE_EMPTY_COMMENT)
                    }
                } else {
                    dataList.addAll(it.commentList)
                    adapter.notifyDataSetChanged()
                    pn++
                }
                // The count is dataList.size, so every row in the list counts, including title
                // rows.
                headTitle?.text = "评论" + if (dataList.size != 0) "(" + dataList.size + ")" else ""
            }, {
                // The no-network view appears only when no page has loaded yet, so a failed later
                // page keeps the rows already shown.
                if (pn == 0) {
                    adapter.emptyView = context?.run {
                        EmptyView(this).setContent(EmptyView.TYPE_NO_NET)
                    }
                }
                showToast(it)
            })

        }) {}
    }


    /**
     * The passed style and theme are ignored; the dialog always uses no title and Dialog_Comment.
     */
    override fun setStyle(style: Int, theme: Int) {
        super.setStyle(STYLE_NO_TITLE, R.style.Dialog_Comment)
    }

    /**
     * Hides the keyboard that convertView opened.
     */
    override fun onDestroy() {
        KeyboardUtils.hideSoftInput(activity)
        super.onDestroy()
    }

    /**
     * 300 mm converted to pixels; this is the slide distance over which the dialog fades from
     * opaque to clear.
     */
    private val alphaRange = SizeUtils.applyDimension(
        300f,
        TypedValue.COMPLEX_UNIT_MM
    ).toInt().toFloat()
    private val alphaInterpolator = DecelerateInterpolator()
    override fun onSliding(moving: Float) {
        // Fraction runs from 1 at rest to 0 at alphaRange or beyond. For example, half of
        // alphaRange gives 0.5, which the decelerate curve 1-(1-t)² turns into an alpha of 0.75.
        var fraction = 1 - Math.min(moving, alphaRange) / alphaRange
        view?.alpha = alphaInterpolator.getInterpolation(fraction)
    }

    /**
     * Releasing the finger restores full opacity. A slide past 100 mm in pixels dismisses the
     * dialog.
     */
    override fun onFingerUp(moved: Float) {
        view?.alpha = 1f
        if (moved > SizeUtils.applyDimension(100f, TypedValue.COMPLEX_UNIT_MM)
                .toInt()
        ) {
            dismiss()
        }
    }
}
