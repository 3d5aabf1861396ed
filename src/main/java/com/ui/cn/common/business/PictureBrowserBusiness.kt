/*
 * Extension helpers that make a clicked view open the picture browser, either for one image URL
 * (passing the view itself too) or for a user.
 */
package com.ui.cn.common.business

import android.view.View
import com.ui.cn.common.entity.UserModel
import com.ui.cn.modules.tabmine.pictureBrowser.PictureBrowserActivity

fun View.bindPictureBrowser(url: String) {
    setOnClickListener {
        PictureBrowserActivity.start(context, this, url)
    }
}

fun View.bindPictureBrowser(model: UserModel) {
    setOnClickListener {
        PictureBrowserActivity.start(context, model)
    }
}
