/*
 * Runs a work detail screen: it loads the work detail through MockApi, caches each successful
 * result by workId, and falls back to that cache when loading fails. The profile and model list
 * are then handed to WorkDetailAdapter. Tapping a comment opens a reply dialog, and tapping an
 * image opens a photo viewer. Tapping a TextView inside a comment toggles its like over the
 * network. The isRequesting flag lets only one like request run at a time.
 */
package com.ui.cn.common.detailpage

import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import com.chad.library.adapter.base.BaseQuickAdapter
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.ui.cn.R
import com.ui.cn.base.BaseObserver
import com.ui.cn.base.BasePresenter
import com.ui.cn.common.AccountManager
import com.ui.cn.common.MockApi
import com.ui.cn.common.detailpage.helper.DataCacheHelper
import com.ui.cn.common.entity.BaseModel
import com.ui.cn.common.entity.CommentModel
import com.ui.cn.common.entity.WorkDetailModel
import com.ui.cn.common.entity.WorkImageModel
import com.ui.cn.common.view.dialog.GlobalCommentDialog
import com.ui.cn.common.view.photoview.PhotoActivity
import com.ui.cn.common.view.title.TitleActionAdapter
import com.ui.cn.modules.tabinsp.list.WorkDetailAdapter
import com.ui.cn.utils.RetrofitClient
import com.ui.cn.utils.RxScheduler
import com.ui.cn.utils.showToast

class DetailPresenter constructor(val detailActivity: DetailActivity) : BasePresenter<DetailActivity>(detailActivity),
    BaseQuickAdapter.OnItemClickListener,
    BaseQuickAdapter.OnItemChildClickListener
{
    private val TAG = "DetailPresenter"

    // Each title bar action runs the base handler first, then exits the screen or scrolls to the
    // top.
    val titleAction: TitleActionAdapter = object : TitleActionAdapter() {
        override fun onBackClick() {
            super.onBackClick()
            detailActivity.exit()
        }

        override fun onTitleDoubleClick() {
            super.onTitleDoubleClick()
            detailActivity.scrollToTop()
        }
    }


    // Both click listeners index this list by adapter position, so its order has to match the rows
    // the adapter shows.
    val dataList: ArrayList<BaseModel> = ArrayList()

    val mAdapter: WorkDetailAdapter = WorkDetailAdapter(dataList)

    init {
        mAdapter.setOnItemClickListener(this)
        mAdapter.setOnItemChildClickListener(this)
    }

    // Only a TextView child of a comment row acts as a like button; other views and row types are
    // ignored.
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val model = dataList[position]
        if (model is CommentModel) {
            when(view) {
                is TextView -> {
                    onThumbButtonClick(model, view)
                }
                else -> {

                }
            }
        }
    }

    // 是否正在点赞中
    private var isRequesting = false

    // Sends "1" to like and "0" to unlike. While a request is pending, further calls return at
    // once, so those taps are dropped. The callback runs only on success, and the subscription
    // ends at the view's ON_DESTROY.
    fun onThumbUp(commentId: String, isLike: Boolean, callback: () -> Unit) {
        if (isRequesting) return
        isRequesting = true
        RetrofitClient.getApi().changeCommentLike(commentId, if (isLike) "1" else "0").compose(RxScheduler.io_main_obs()).`as`(
            AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(mView, Lifecycle.Event.ON_DESTROY))
        ).subscribe(object : BaseObserver<Any?>() {
            override fun onHandleSuccess(t: Any?) {
                callback.invoke()
                isRequesting = false
            }

            // The flag is cleared here so a failed request does not block later taps; the fallback
            // text is shown when the server sends no message.
            override fun onHandleError(stateCode: String, msg: String?) {
                isRequesting = false
                showToast(msg ?: "点赞失败")
            }
        })
    }

    fun onThumbButtonClick(data: CommentModel?, likeBtn: TextView?) {

        // A comment counts as liked only when hasLike is exactly "1". The model is flipped inside
        // the success callback, so a failed request leaves the row unchanged.
        val isLiked = data?.hasLike.equals("1")
        onThumbUp(data?.commentId ?: "", !isLiked) {
            data?.hasLike = if (isLiked) "0" else "1"
            handleLikeNumChange(data, !isLiked)
            updateLikeBtn(likeBtn, data)
        }
    }

    private fun handleLikeNumChange(data: CommentModel?, like: Boolean) {
        if (data != null) {

            val thumbUp = data.thumbUp
            val intValue = thumbUp?.toIntOrNull() ?: 0
            // A missing or non-numeric count is treated as 0, and the result never drops below 0.
            // For example, "abc" liked becomes "1", and "0" unliked stays "0".
            data.thumbUp = Math.max(0, intValue + if(like) 1 else -1).toString()
        }
    }

    private fun updateLikeBtn(likeBtn: TextView?, data: CommentModel?) {
        val isLiked = data?.hasLike.equals("1")
        likeBtn?.setCompoundDrawablesWithIntrinsicBounds(if (isLiked) R.drawable.icon_like else R.drawable.icon_dislike, 0, 0, 0)
        likeBtn?.text = "${data?.thumbUp?.toIntOrNull() ?: 0}"
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val model = dataList[position]
        if (model is CommentModel) {
            // Tapping your own comment does nothing, and a comment with no workId returns without
            // opening the dialog.
            if (model.user?.userId != AccountManager.g().getUserId()) {
                GlobalCommentDialog.show(detailActivity, model.workId ?: return, model.user, false).setOnCommentSuccessListener(detailActivity)
            }

        } else if(model is WorkImageModel) {

            // The viewer receives only images that have a URL, and the start index is the position
            // within that filtered list. For images [a, null, c], tapping c opens at index 1.
            PhotoActivity.start(detailActivity, ArrayList(mAdapter.imageList.filter {
                it.url != null
            }.mapNotNull { it.url }), mAdapter.imageList.filter { it.url != null }.indexOf(model))
        }
    }

    fun requestData(workId: String) {
        MockApi.g().requestWorkDetail(workId, detailActivity) { result ->
            result.byResult({
                DataCacheHelper.g.cache(workId, it)
                onDetailDataBack(it)
            }, {
                val cache = DataCacheHelper.g.getCache(workId, WorkDetailModel::class.java) as WorkDetailModel?
                if (cache == null) {
                    detailActivity.onDataLoadError()
                } else {
                    onDetailDataBack(cache)
                }
            })
        }

    }

    // The profile row goes first, then modelList. collectImage runs before notify so the image
    // list includes the new rows. Rows are appended rather than replaced.
    private fun onDetailDataBack(workDetailModel: WorkDetailModel) {
        detailActivity.onDataLoadFinish(workDetailModel.workProfile)
        workDetailModel.workProfile?.let { mAdapter.dataList.add(it) }
        mAdapter.dataList.addAll(workDetailModel.modelList)
        mAdapter.collectImage()
        mAdapter.notifyDataSetChanged()
    }
}
