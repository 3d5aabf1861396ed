/*
 * Shows a private chat with the user passed in the launching intent and lets the current account
 * send text messages to that user. initData asks ChatPresenter for the history, which then
 * replaces the adapter's list. Sending inserts the new message at position 0 with its loading flag
 * set and hands it to the presenter, which clears the flag on success. The list is laid out
 * reversed, so position 0, where new messages go, sits at the bottom of the screen.
 */
package com.ui.cn.modules.tabmesg.chat

import android.content.Context
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sunfusheng.GlideImageView
import com.ui.cn.R
import com.ui.cn.base.BaseActivity
import com.ui.cn.common.AccountManager
import com.ui.cn.common.entity.ChatModel
import com.ui.cn.common.entity.UserModel

import kotlinx.android.synthetic.main.activity_chat.*

import org.jetbrains.anko.internals.AnkoInternals

class ChatActivity : BaseActivity<ChatPresenter>() {
    override fun getContentViewId() = R.layout.activity_chat
    override fun createPresenter() = ChatPresenter(this)
    /**
     * ChatPresenter reads this field in its callbacks, so it must be assigned before any response
     * arrives.
     */
    lateinit var adapter: RVAdapter
    override fun initView(savedInstanceState: Bundle?) {
        titleTV.text = (intent.getSerializableExtra(USER) as UserModel).userName
        recycler.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true)
        adapter = RVAdapter(mutableListOf())
        recycler.adapter = adapter

        sendBtn.setOnClickListener {
            val text = contentET.text.toString()
            if (text.isNotEmpty()) {
                contentET.setText("")
                // Item type 1 selects the blue layout, the only one whose progress bar is toggled,
                // so the spinner shows until the send succeeds.
                val model = ChatModel(text, "", AccountManager.g().userModel, 1)
                model.isLoading = true
                // If inserting throws, the click ends here and nothing is sent.
                try {
                    adapter.addData(0, model)
                } catch (e: UnsupportedOperationException) {
                    e.printStackTrace()
                    return@setOnClickListener
                }
                recycler.scrollToPosition(0)
                val user = intent.getSerializableExtra(USER) as UserModel
                // A user without an id gets no request, so the message stays on screen with its
                // loading flag still set.
                user.userId?.let { userId -> mPresenter.send(userId, model) }
            }
        }
    }

    override fun initData() {
        val user = intent.getSerializableExtra(USER) as UserModel
        user.userId?.let { mPresenter.loadData(it) }
    }

    companion object {
        private const val USER = "user"
        fun start(context: Context, user: UserModel) {
            AnkoInternals.internalStartActivity(context, ChatActivity::class.java, arrayOf(USER to user))
        }

    }

    class RVAdapter(data: List<ChatModel>) :
        BaseMultiItemQuickAdapter<ChatModel, BaseViewHolder>(data) {
        init {
            // These view types must match ChatModel.itemType values; locally sent messages use 1.
            addItemType(0, R.layout.item_chat_white)
            addItemType(1, R.layout.item_chat_blue)
        }

        override fun convert(helper: BaseViewHolder, item: ChatModel?) {
            helper.setText(R.id.contentTV, item?.workDesp)
            helper.setText(R.id.timeTV, item?.time)
            helper.getView<GlideImageView>(R.id.avatarGIV)
                .loadCircle(item?.author?.portraitUrl)
            // The progress bar is shown while isLoading is true and hidden once the presenter
            // clears it.
            if (item?.itemType == 1) {
                helper.setGone(R.id.progressBar, item.isLoading)
            }
        }
    }
}
