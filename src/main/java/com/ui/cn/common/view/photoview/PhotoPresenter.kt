/*
 * Presenter for PhotoActivity that adds nothing to BasePresenter's behaviour.
 */
package com.ui.cn.common.view.photoview

import com.ui.cn.base.BasePresenter

class PhotoPresenter(activity: PhotoActivity) : BasePresenter<PhotoActivity>(activity)
