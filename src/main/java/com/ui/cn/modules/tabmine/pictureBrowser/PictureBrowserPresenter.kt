/*
 * Presenter for PictureBrowserActivity that adds nothing to BasePresenter.
 */
package com.ui.cn.modules.tabmine.pictureBrowser

import com.ui.cn.base.BasePresenter

class PictureBrowserPresenter(view: PictureBrowserActivity) : BasePresenter<PictureBrowserActivity>(view) {
}
