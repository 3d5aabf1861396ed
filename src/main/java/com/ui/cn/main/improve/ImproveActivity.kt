/*
 * A profile-completion screen where a logged-in user sets a portrait, a name and a signature. When
 * data loads, fields are prefilled from the cached user model in AccountManager, and the screen
 * jumps straight to the main screen if all three are already present. A portrait picked through
 * showSelectWindow comes back cropped in onCropResult and is kept in mResultFile. The confirm
 * button passes that file and both texts to the presenter's uploadData, while the right title text
 * skips to the main screen without saving.
 */
package com.ui.cn.main.improve

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.Toast

import com.elvishew.xlog.XLog
import com.ui.cn.R
import com.ui.cn.base.BasePhotoActivity
import com.ui.cn.common.AccountManager
import com.ui.cn.main.MainActivity
import kotlinx.android.synthetic.main.activity_improve.*

import java.io.File

/**
 * 完善用户信息
 */
class ImproveActivity : BasePhotoActivity<ImprovePresenter>() {

    /**
     * Stays null until a crop finishes; a null value makes the presenter skip the portrait upload
     * and send only the texts.
     */
    var mResultFile: File? = null

    override fun createPresenter(): ImprovePresenter {
        return ImprovePresenter(this)
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_improve
    }

    override fun initView(savedInstanceState: Bundle?) {
        setStatusBarWhite()
        setContentStatusBarPadding()

        iv_head.setOnClickListener {
            // Tapping the avatar forwards to the edit button, so both open the same picker.
            cd_head_edit.performClick()
        }

        cd_head_edit.setOnClickListener {
            showSelectWindow()
        }

        tv_confirm.setOnClickListener {
            // Texts are sent untrimmed; the presenter shows loading and decides whether to upload
            // the image first.
            mPresenter.uploadData(mResultFile,et_input_name.text.toString(),et_input_signature.text.toString())
        }

        common_title_text_right.setOnClickListener {
            goToMain()
        }

        et_input_name.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // This only displays the count, e.g. typing "abc" shows "3 / 10"; nothing here
                // limits the length.
                tv_input_name_count.text = "${s?.length} / 10"
                // Confirm is enabled only when both name and signature are non-empty; each watcher
                // rechecks both, because editing either field can change the result.
                tv_confirm.isEnabled = et_input_name.text?.isNotEmpty()!! && et_input_signature.text?.isNotEmpty()!!
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        et_input_signature.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                tv_input_signature_count.text = "${s?.length} / 16"
                tv_confirm.isEnabled = et_input_name.text?.isNotEmpty()!! && et_input_signature.text?.isNotEmpty()!!
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
    }

    /**
     * 登录跳转页面
     */
    private fun goToMain() {
        // NEW_TASK plus CLEAR_TASK makes the main screen replace the whole back stack, and finish
        // closes this screen too.
        MainActivity.start(this, Intent.FLAG_ACTIVITY_NEW_TASK, Intent.FLAG_ACTIVITY_CLEAR_TASK)
        finish()
    }


    /**
     * With no cached user, it shows a toast and closes the screen. Otherwise it prefills each
     * non-empty field and leaves this screen when portrait, name and signature are all set.
     */
    private fun checkIntegrity() {
        val model = AccountManager.g().userModel
        if (model == null) {
            Toast.makeText(this, "请先登录",Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        var hasPortrait = false
        var hasName = false
        var hasSignature = false
        if (!model?.portraitUrl.isNullOrEmpty()) {
            iv_head.loadCircle(model.portraitUrl)
            hasPortrait = true
        }
        if (!model?.userName.isNullOrEmpty()) {
            // Calling setText fires the watcher, so the counter and the confirm state update from
            // the prefilled value.
            et_input_name.setText(model.userName ?: "")
            hasName = true
        }
        if (!model?.signature.isNullOrEmpty()) {
            et_input_signature.setText(model.signature)
            hasSignature = true
        }

        if (hasPortrait && hasName && hasSignature) {
            goToMain()
        }
    }

    override fun initData() {
        // Runs before the portrait reload below; if it finished the screen, the model is null and
        // nothing more is loaded.
        checkIntegrity()
        val model = AccountManager.g().userModel
        if (model != null) {
            iv_head.loadCircle(model.portraitUrl)
        }

    }

    override fun onCropResult(resultFile: File) {
        // A later crop replaces this file, so only the latest picked portrait is uploaded.
        mResultFile = resultFile
        XLog.tag("Image").d("loadImage: ${resultFile.absolutePath}")
        iv_head.loadCircle(resultFile.absolutePath)
    }
}
