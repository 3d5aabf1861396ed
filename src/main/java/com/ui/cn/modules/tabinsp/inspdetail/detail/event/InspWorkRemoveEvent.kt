/*
 * Immutable event object that holds one work id string.
 */
package com.ui.cn.modules.tabinsp.inspdetail.detail.event

class InspWorkRemoveEvent(workId: String) {

    val workId: String = workId
}
