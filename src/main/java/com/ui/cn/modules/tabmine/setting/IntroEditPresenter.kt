/*
 * Holds the title bar listener for IntroEditActivity. Its back handler first runs the adapter's
 * default onBackClick and then finishes the activity passed to the constructor.
 */
package com.ui.cn.modules.tabmine.setting

import com.ui.cn.base.BasePresenter
import com.ui.cn.common.view.title.TitleActionAdapter

class IntroEditPresenter(activity: IntroEditActivity) : BasePresenter<IntroEditActivity?>(
        activity
    ) {
        val actionListener: TitleActionAdapter = object : TitleActionAdapter() {
                public override fun onBackClick() {
                    super.onBackClick()
                    activity.finish()
                }
                
            }
    }
