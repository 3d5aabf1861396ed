/*
 * Shows a user's portrait full size and lets the user replace it with a cropped photo that is
 * uploaded as a Base64 data URI. The two start methods put either a header URL or a serialized
 * UserModel into the Intent, and initView reads both extras. initView uses them to pick the image
 * and to decide whether the title menu is shown. On a crop result the file is encoded in a posted
 * task and uploaded. After a successful upload the local file is shown and its path is written
 * into AccountManager's user model.
 */
package com.ui.cn.modules.tabmine.pictureBrowser

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Lifecycle
import com.sunfusheng.GlideImageView
import com.sunfusheng.progress.OnProgressListener
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.ui.cn.R
import com.ui.cn.base.BaseObserver
import com.ui.cn.base.BasePhotoActivity
import com.ui.cn.common.AccountManager
import com.ui.cn.common.entity.UserModel
import com.ui.cn.utils.HandlerUtil
import com.ui.cn.utils.ImageUtil
import com.ui.cn.utils.RetrofitClient
import com.ui.cn.utils.RxScheduler
import com.ui.cn.utils.showToast
import java.io.File

/**
 * 大图模式
 */
class PictureBrowserActivity :BasePhotoActivity<PictureBrowserPresenter>() {

    /**
     * Set from the KEY_USER_MODEL extra; it stays null when the activity was started with only a
     * header URL.
     */
    private var userModel: UserModel? = null

    companion object{
        const val KEY_USER_MODEL = "key_user_model"
        const val HEADER_URL = "header"

        fun start(context: Context, sharedIV: View, headerUrl: String) {
            val intent = Intent(context, PictureBrowserActivity::class.java)
            intent.putExtra(HEADER_URL, headerUrl)
            context.startActivity(intent)
        }

        fun start(context: Context, userModel: UserModel) {
            val intent = Intent(context, PictureBrowserActivity::class.java)
            intent.putExtra(KEY_USER_MODEL, userModel)
            context.startActivity(intent)
        }

    }

    override fun getContentViewId() = R.layout.activity_picture_browser

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        userModel = intent.getSerializableExtra(KEY_USER_MODEL) as? UserModel
        // The menu is hidden only when a model is present and its isMe is false; a missing model
        // or a null isMe shows it.
        if(userModel?.isMe != false){
            findViewById<ImageView>(R.id.common_title_menu)?.let {
                if (it.visibility != View.VISIBLE) it.visibility = View.VISIBLE
            }
        }else{
            findViewById<ImageView>(R.id.common_title_menu)?.let {
                if (it.visibility != View.GONE) it.visibility = View.GONE
            }
        }
        // The HEADER_URL extra wins over the model's portraitUrl whenever both are present.
        findViewById<GlideImageView>(R.id.bigHeaderIV).load(intent.getStringExtra(HEADER_URL)
                ?:  userModel?.portraitUrl.orEmpty(),
                0,
                OnProgressListener { _, _, _, _ -> }
        )
    }

    override fun onMenuClick() {
        super.onMenuClick()
        showSelectWindow()
    }

    override fun createPresenter(): PictureBrowserPresenter = PictureBrowserPresenter(this)

    var mResultFile: File? = null
    override fun onCropResult(resultFile: File) {
        mResultFile = resultFile

        // Encoding runs inside the posted task, and the upload request is then started through
        // runOnUiThread.
        HandlerUtil.postAsyncTask(Runnable {
            var convertedString = ImageUtil.imageToBase64(resultFile)
            // Adds the data URI prefix only when it is missing: "abc" becomes
            // "data:image/jpeg;base64,abc", while an already prefixed string is sent unchanged.
            if (!convertedString.startsWith("data:image/jpeg;base64,")) {
                convertedString = "data:image/jpeg;base64,$convertedString"
            }

            runOnUiThread {
                // The subscription is disposed at ON_DESTROY, so neither the success nor the error
                // callback runs after the activity is destroyed.
                RetrofitClient.getApi().upavater(convertedString)
                    .compose(RxScheduler.io_main_obs())
                    .`as`(AutoDispose.autoDisposable(
                        AndroidLifecycleScopeProvider.from(
                            this,
                            Lifecycle.Event.ON_DESTROY
                        )
                    ))
                    .subscribe(object : BaseObserver<Any>() {
                        override fun onHandleSuccess(t: Any?) {
                            findViewById<GlideImageView>(R.id.bigHeaderIV).loadCircle(
                                resultFile.absolutePath
                            )
                            // 用本地文件路径更新已登录用户的头像
                            val userModel = AccountManager.g().userModel
                            // The local absolute path replaces portraitUrl, so later loads of the
                            // user's portrait read the cropped file; when no user is logged in,
                            // setLoginUser receives null.
                            userModel?.portraitUrl = resultFile.absolutePath
                            AccountManager.g().setLoginUser(userModel)
                            AccountManager.g().notifyUserInfoEdit()
                            showToast("头像更改成功")
                        }

                        override fun onHandleError(stateCode: String, msg: String?) {
                            showToast(msg ?: "")
                        }
                    })
            }
        })
    }
}
