/*
 * Describes one rich-text item: a nullable text plus a type string of "0", "1" or "2". Every
 * instance reports the same item type.
 */
package com.ui.cn.common.entity

import java.io.Serializable

data class WorkRichTextModel(
    val text: String?,//内容
    val type: String//0 text，1 image ，2 html
) : BaseModel(TAG), Serializable {


    override fun getItemType(): Int {
        return TYPE
    }

    companion object {
        const val TAG = "WorkRichTextModel"

        /**
         * An empty item is blank text typed as text.
         */
        fun getEmpty(): WorkRichTextModel {
            return WorkRichTextModel("", RICH_TYPE_TEXT)
        }

        val TYPE = TAG.hashCode()

        const val RICH_TYPE_TEXT = "0"
        const val RICH_TYPE_IMAGE = "1"
        const val RICH_TYPE_HTML = "2"

    }
}
