/*
 * Presenter for FeedbackActivity; it keeps the activity and adds nothing to BasePresenter.
 */
package com.ui.cn.modules.tabmine.setting

import com.ui.cn.base.BasePresenter

class FeedbackPresenter(val activity: FeedbackActivity) : BasePresenter<FeedbackActivity>(activity){

}
