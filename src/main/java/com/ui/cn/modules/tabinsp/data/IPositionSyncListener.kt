/*
 * Signals that a list should scroll to a stored position.
 */
package com.ui.cn.modules.tabinsp.data

interface IPositionSyncListener {
    fun onPositionSync()
}
