/*
 * Implements every callback as a no-op, so subclasses override only what they need.
 */
package com.ui.cn.common.view.title

abstract class TitleActionAdapter: ITitleActionListener {

    override fun onBackClick() {

    }

    override fun onMenuClick() {

    }

    override fun onTitleDoubleClick() {

    }
}
