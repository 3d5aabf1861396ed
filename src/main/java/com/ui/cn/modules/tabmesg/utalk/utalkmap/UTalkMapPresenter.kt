/*
 * Adds nothing beyond BasePresenter; it is the presenter type UTalkMapActivity creates.
 */
package com.ui.cn.modules.tabmesg.utalk.utalkmap

import com.ui.cn.base.BasePresenter

class UTalkMapPresenter(view: UTalkMapActivity) : BasePresenter<UTalkMapActivity>(view) {
}
