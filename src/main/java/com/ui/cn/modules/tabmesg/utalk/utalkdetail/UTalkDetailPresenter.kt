/*
 * Owns the guest, organizer and past-lecture adapters that the activity binds, and loads the
 * lecture detail for an id. The response fills those adapters and then hands the profile back to
 * the activity through refreshView. The request runs through RxScheduler.io_main_obs and is
 * disposed when the activity reaches ON_DESTROY, so no callbacks arrive after that.
 */
package com.ui.cn.modules.tabmesg.utalk.utalkdetail

import androidx.lifecycle.Lifecycle

import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.ui.cn.base.BaseObserver
import com.ui.cn.base.BasePresenter
import com.ui.cn.common.entity.UTalkDetailModel
import com.ui.cn.utils.RetrofitClient
import com.ui.cn.utils.RxScheduler
import com.ui.cn.utils.showToast

class UTalkDetailPresenter(view: UTalkDetailActivity) : BasePresenter<UTalkDetailActivity>(view) {
    val mGuestAdapter = UTalkGuestAdapter()
    val mOrganizerAdapter = UTalkOrganizerAdapter()
    val mOldAdapter = UTalkOldAdapter()

    fun refreshData(id: Int?) {
        // A null id is sent as 0, and the second argument is always "0".
        RetrofitClient.getApi()
            .getUtalkDetail(id ?: 0, "0")
            .compose(RxScheduler.io_main_obs())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(mView, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : BaseObserver<Any>() {
                override fun onHandleSuccess(t: Any?) {
                    val data = t as UTalkDetailModel?
                    if (data != null) {
                        // Organizer and guest lists change only when the response has a profile,
                        // while past lectures are replaced whenever data is non-null.
                        data.uTalkProfileModel?.let {
                            mOrganizerAdapter.setNewData(it.organizer)
                            mGuestAdapter.setNewData(it.guest)
                        }
                        mOldAdapter.setNewData(data.oldUTalk)
                        // A null profile is passed through, and refreshView ignores it.
                        mView.refreshView(data.uTalkProfileModel)
                    }
                }

                override fun onHandleError(stateCode: String, msg: String?) {
                    // A null message shows an empty toast.
                    showToast(msg ?: "")
                }
            })
    }

}
