/*
 * Empty presenter bound to UTalkSignActivity that adds nothing to BasePresenter.
 */
package com.ui.cn.modules.tabmesg.utalk.utalksign

import com.ui.cn.base.BasePresenter

class UTalkSignPresenter(view: UTalkSignActivity) : BasePresenter<UTalkSignActivity>(view) {
}
