/*
 * Fetches the total count for a list type and writes it into the activity's workCountTV as "共N个".
 * The request runs through RxScheduler.io_main_obs, and AutoDispose ends it at the activity's
 * ON_DESTROY.
 */
package com.ui.cn.modules.tabmine.workList

import android.widget.TextView
import androidx.lifecycle.Lifecycle
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.ui.cn.R
import com.ui.cn.base.BaseObserver
import com.ui.cn.base.BasePresenter
import com.ui.cn.common.entity.WorkCountModel
import com.ui.cn.utils.RetrofitClient
import com.ui.cn.utils.RxScheduler

class WorkListPresenter(view: WorkListActivity) : BasePresenter<WorkListActivity>(view) {

    fun loadCount(type : String) {
        RetrofitClient.getApi().getWorkCount(type)
            .compose(RxScheduler.io_main_obs())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(mView, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : BaseObserver<Any>() {
                override fun onHandleSuccess(t: Any?) {
                    // For example, a total of 8 shows "共8个".
                    t as WorkCountModel?
                    mView.findViewById<TextView>(R.id.workCountTV).text = "共${t?.total}个"
                }

                override fun onHandleError(stateCode: String, msg: String?) {
                    // On error the label is emptied rather than keeping an earlier count.
                    mView.findViewById<TextView>(R.id.workCountTV).text = ""
                }
            })
    }

}
