/*
 * Shared base for serializable list items that an adapter separates by item type.
 */
package com.ui.cn.common.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

abstract class BaseModel(private var baseType: String) : MultiItemEntity, Serializable {
}
