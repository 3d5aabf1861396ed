/*
 * Runs the chat screen's two network calls: fetching the conversation with a user and posting a
 * new message to that user. Each request goes through RxScheduler.io_main_obs and is bound with
 * AutoDispose to the activity's ON_DESTROY event. Callbacks therefore stop once the screen is
 * destroyed. Results go into ChatActivity.adapter, and errors show a toast with the server message
 * or a fixed fallback.
 */
package com.ui.cn.modules.tabmesg.chat

import androidx.lifecycle.Lifecycle

import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.ui.cn.base.BaseObserver
import com.ui.cn.base.BasePresenter
import com.ui.cn.common.entity.ChatModel
import com.ui.cn.utils.RetrofitClient
import com.ui.cn.utils.RxScheduler
import com.ui.cn.utils.showToast

class ChatPresenter(view: ChatActivity) : BasePresenter<ChatActivity>(view) {
    fun loadData(toUser: String) {
        RetrofitClient.getApi().getChatDetail(toUser)
            .compose(RxScheduler.io_main_obs())
            .`as`(
                AutoDispose.autoDisposable(
                    AndroidLifecycleScopeProvider.from(
                        mView,
                        Lifecycle.Event.ON_DESTROY
                    )
                )
            )
            .subscribe(object : BaseObserver<List<ChatModel>>() {
                override fun onHandleSuccess(t: List<ChatModel>?) {
                    // Replaces the whole list, including any messages inserted locally before this
                    // response arrived.
                    mView.adapter.setNewData(t)
                }

                override fun onHandleError(stateCode: String, msg: String?) {
                    showToast(msg ?: "未知错误")
                }
            })
    }

    fun send(toUser:String, chat: ChatModel) {
        // Only the message text is sent; the rest of the model stays local.
        RetrofitClient.getApi().sendPrivateMessage(toUser, chat.workDesp)
            .compose(RxScheduler.io_main_obs())
            .`as`(
                AutoDispose.autoDisposable(
                    AndroidLifecycleScopeProvider.from(
                        mView,
                        Lifecycle.Event.ON_DESTROY
                    )
                )
            )
            .subscribe(object : BaseObserver<Any?>() {
                override fun onHandleSuccess(t: Any?) {
                    // Clears the flag on the same object the adapter holds, then redraws every row
                    // so its progress bar goes away.
                    chat.isLoading = false
                    mView.adapter.notifyDataSetChanged()
                }

                override fun onHandleError(stateCode: String, msg: String?) {
                    // On failure the message keeps isLoading set, so its progress bar stays
                    // visible.
                    showToast(msg ?: "未知错误")
                }
            })
    }
}
