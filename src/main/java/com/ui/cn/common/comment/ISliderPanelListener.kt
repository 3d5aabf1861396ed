/*
 * Receives the panel's drag offset while the finger moves and once more when it lifts.
 */
package com.ui.cn.common.comment

interface ISliderPanelListener {
    fun onSliding(moving: Float)

    fun onFingerUp(moved: Float)
}
