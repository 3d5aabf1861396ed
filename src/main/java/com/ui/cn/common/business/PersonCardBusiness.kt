/*
 * Makes a view open the person card screen for a given user when clicked.
 */
package com.ui.cn.common.business

import android.view.View
import com.ui.cn.common.entity.UserModel
import com.ui.cn.modules.tabmine.personCard.PersonCardActivity

/**
 * 个人名片相关业务
 */


fun View.bindPersonCard(userModel: UserModel) {
    setOnClickListener {
        PersonCardActivity.start(context, userModel)
    }
}
