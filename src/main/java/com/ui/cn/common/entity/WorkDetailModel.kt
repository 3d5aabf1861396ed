/*
 * Turns a work's JSON content into display items. modelList parses jsonContent with GsonProvider
 * into BaseModel entries, then transform handles each one. Rich text entries become text or image
 * models. Each comment block expands into a title, its comments and folded "more" entries. All
 * other entries pass through unchanged.
 */
package com.ui.cn.common.entity

import com.google.gson.reflect.TypeToken
import com.ui.cn.common.network.GsonProvider
import java.io.Serializable

/**
 * 作品详情
 *
 */
class WorkDetailModel(
        val workProfile: WorkProfileModel?,
        val jsonContent: String?
) : BaseModel(TAG), Serializable {
    override fun getItemType(): Int = TYPE
    /**
     * The content is parsed again on every read, and nothing is cached.
     */
    val modelList: List<BaseModel>
        get() {
            val typeToken = object : TypeToken<List<BaseModel>>() {}.type
            return transform(GsonProvider.fromJson(jsonContent, typeToken))
        }

    private fun transform(list: List<BaseModel>): List<BaseModel> {
        val result = mutableListOf<BaseModel>()
        list.forEachIndexed { index, any ->
            when (any) {
                is WorkRichTextModel -> {
                    // Each rich text entry yields exactly one item.
                    result.add(parseRichData(any))
                }
                is WorkCommentModel -> {
                    // A block whose list is null adds nothing, not even the title.
                    any.commentList?.let {
                        result.addAll(foldCommentList(any.commentList))
                    }
                }
                else -> {
                    result.add(any)
                }
            }
        }
        return result
    }

    private fun parseRichData(richTextModel: WorkRichTextModel): BaseModel {
        // Only the image type yields an image model; text, HTML and any other type all become text
        // models holding the same text.
        return when (richTextModel.type) {
            WorkRichTextModel.RICH_TYPE_TEXT -> WorkTextModel(richTextModel.text)
            WorkRichTextModel.RICH_TYPE_IMAGE -> WorkImageModel(richTextModel.text)
            WorkRichTextModel.RICH_TYPE_HTML -> WorkTextModel(richTextModel.text)
            else -> {
                WorkTextModel(richTextModel.text)
            }
        }
    }

    private fun foldCommentList(multiComments: ArrayList<CommentModel>): ArrayList<BaseModel> {
        val result = ArrayList<BaseModel>()
        var repeatCounter = 0
        // The parameter is non-null, so this is true only for an empty list. The result is then
        // the title plus one empty-comment placeholder.
        val isEmpty = multiComments.isNullOrEmpty()
        result.add(0, CommentModel.getTitle())
        if (isEmpty) {
            result.add(EmptyCommentModel())
        } else {
            multiComments.forEachIndexed { index, it ->
                when (it.type) {
                    CommentModel.COMMENT_TYPE_SUB -> {
                        // Counts consecutive sub comments since the last main comment or the start
                        // of the list.
                        repeatCounter++
                        if (repeatCounter <= 2) {
                            result.add(it)
                        } else if (index == multiComments.lastIndex || multiComments[index + 1].type == CommentModel.COMMENT_TYPE_MAIN) {
                            // With a run of five subs at indices 3 to 7, this is subList(5, 8):
                            // the third to fifth subs.
                            result.add(CommentMoreModel(ArrayList(multiComments.subList(index - repeatCounter + 2 + 1, index + 1))))
                            repeatCounter = 0
                        }
                    }
                    else -> {
                        // A main comment resets the run count.
                        repeatCounter = 0
                        result.add(it)
                    }
                }
            }
        }
        return result
    }

    companion object {
        val TAG = WorkDetailModel::class.java.simpleName!!
        val TYPE = TAG.hashCode()
        val empty get() = WorkDetailModel(WorkProfileModel.empty, "")
    }
}
