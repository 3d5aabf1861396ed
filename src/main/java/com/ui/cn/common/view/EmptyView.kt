/*
 * Placeholder shown when a page has nothing to display. It inflates the empty layout at
 * construction and fills in that layout's icon and text. setContent(type) takes a preset image
 * name and message from resMap, while the other overload takes both directly. Each overload loads
 * an APNG from the assets apng folder by name and returns this view, so calls can be chained.
 */
package com.ui.cn.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.github.sahasbhop.apngview.ApngImageLoader
import com.ui.cn.R

class EmptyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {


    companion object {
        //无关注
        const val TYPE_EMPTY_FOLLOW = 1

        //无收藏
        const val TYPE_EMPTY_KEEP = 2

        //无评论
        const val TYPE_EMPTY_COMMENT = 3

        //无喜欢
        const val TYPE_EMPTY_LIKE = 4

        //无消息
        const val TYPE_EMPTY_MESSAGE = 5

        //无网络
        const val TYPE_NO_NET = 6

        //无作品
        const val TYPE_EMPTY_WORK = 7


        //这里的  First 表示  不带结构的文件名   Second 表示  空数据时  页面的 文字  加载原生png
        val resMap = mapOf(
            Pair(TYPE_EMPTY_FOLLOW, Pair("empty_data_attention", "你还没有关注任何人呢～")),
            Pair(TYPE_EMPTY_KEEP, Pair("empty_data_collect", "还没有收藏过任何作品呢～")),
            Pair(TYPE_EMPTY_COMMENT, Pair("empty_data_comment", "还没有评论，抢个沙发吧～")),
            Pair(TYPE_EMPTY_LIKE, Pair("empty_data_like", "你还没有点过赞呢～")),
            Pair(TYPE_EMPTY_MESSAGE, Pair("empty_data_message", "这里还没有消息～")),
            Pair(TYPE_NO_NET, Pair("empty_data_network", "咦，找不到网络了～")),
            Pair(TYPE_EMPTY_WORK, Pair("empty_data_work", "你还没有发布过作品呢～"))
        )

    }



    fun setContent(type: Int): EmptyView {
        ApngImageLoader.getInstance().displayApng(
            "assets://apng/${resMap[type]?.first}.png",
            findViewById<ImageView>(R.id.iv_empty_icon),
            ApngImageLoader.ApngConfig(0, true)
        )
        findViewById<TextView>(R.id.tv_empty_text).text = resMap[type]?.second
        return this
    }


    /**
     * A null apngName is written into the path as the word null.
     */
    fun setContent(apngName: String?, text: String): EmptyView {
        ApngImageLoader.getInstance().displayApng(
            "assets://apng/$apngName.png",
            findViewById<ImageView>(R.id.iv_empty_icon),
            ApngImageLoader.ApngConfig(0, true)
        )
        findViewById<TextView>(R.id.tv_empty_text).text = text
        return this
    }


    /**
     * The layout must be inflated before setContent, because its findViewById calls look up ids
     * inside it.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.empty_layout, this, true)

    }


}
