/*
 * Delete tile, shown only to the work's author. A click asks MockApi to delete the work; on
 * success it posts InspWorkRemoveEvent over RxBus and shows a toast.
 */
package com.ui.cn.common.share.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.ui.cn.R
import com.ui.cn.common.AccountManager
import com.ui.cn.common.MockApi
import com.ui.cn.common.entity.GlobalResultModel
import com.ui.cn.common.share.ShareData
import com.ui.cn.modules.tabinsp.inspdetail.detail.event.InspWorkRemoveEvent
import com.ui.cn.utils.rxbus.RxBus
import com.ui.cn.utils.showToast

class DeleteView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AbsShareView(context, attrs, defStyleAttr) {
    override fun getShareIconRes(): Int {
        return R.drawable.share_icon_delete
    }

    override fun getShareName(): String {
        return "删除"
    }

    override fun setData(shareData: ShareData) {
        super.setData(shareData)
        // Gone unless the current user authored the work; for the author visibility is left as it was.
        if (shareData.authorId != AccountManager.g().getUserId()) {
            if (visibility != View.GONE) {
                visibility = View.GONE
            }
        }
    }

    override fun doShare() {
        // On success it posts the work id, or an empty string if shareData has since become null.
        // On failure it only shows a toast.
        val onResult: (GlobalResultModel<Any>) -> Unit = {
                it.byResult({
                    RxBus.getDefault().post(InspWorkRemoveEvent(shareData?.workId ?: ""))
                    showToast("删除")
                }, {
                    showToast("删除失败")
                })
            }

        val api = MockApi.g()
        // No request is made when shareData or its workId is null. The host context must be a
        // LifecycleOwner, or the cast throws.
        shareData?.workId?.let {
            api.deleteWork(it,context as LifecycleOwner,onResult)
        }

    }
}
