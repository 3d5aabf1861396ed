/*
 * Supplies two shared Gson instances from one lazily built singleton: a plain one and one that
 * resolves subclasses of BaseModel by reading a "baseType" field in the JSON. The companion's
 * toJson goes through the plain instance, while fromJson goes through the typed one. So the output
 * of toJson is not written through the subtype factory, and input to fromJson can turn a BaseModel
 * slot into the matching registered subclass.
 */
package com.ui.cn.common.network

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.typeadapters.RuntimeTypeAdapterFactory
import com.ui.cn.common.entity.ActionProfileModel
import com.ui.cn.common.entity.BaseModel
import com.ui.cn.common.entity.GlobalResultModel
import com.ui.cn.common.entity.InspDetailModel
import com.ui.cn.common.entity.InspWorkModel
import com.ui.cn.common.entity.RecentWorkModel
import com.ui.cn.common.entity.UTalkProfileModel
import com.ui.cn.common.entity.WorkCommentModel
import com.ui.cn.common.entity.WorkLabelModel
import com.ui.cn.common.entity.WorkProfileModel
import com.ui.cn.common.entity.WorkRichTextModel
import com.ui.cn.modules.tabinsp.list.entity.RecentInspItem
import java.lang.reflect.Type

class GsonProvider private constructor() {
    val typedGson: Gson
    val gson: Gson
    /**
     * Maps each registered subclass to its TAG label. When typedGson reads a BaseModel, the
     * "baseType" value picks the class to build, and a label with no registered subclass makes
     * parsing fail.
     */
    val runtimeTypeAdapterFactory =
            RuntimeTypeAdapterFactory.of(BaseModel::class.java, "baseType")
                    .registerSubtype(WorkRichTextModel::class.java, WorkRichTextModel.TAG)
                    .registerSubtype(WorkLabelModel::class.java, WorkLabelModel.TAG)
                    .registerSubtype(RecentWorkModel::class.java, RecentWorkModel.TAG)
                    .registerSubtype(WorkCommentModel::class.java, WorkCommentModel.TAG)
                    .registerSubtype(WorkProfileModel::class.java, WorkProfileModel.TAG)
                    .registerSubtype(ActionProfileModel::class.java, ActionProfileModel.TAG)
                    .registerSubtype(UTalkProfileModel::class.java, UTalkProfileModel.TAG)
                    .registerSubtype(InspDetailModel::class.java, InspDetailModel.TAG)
                    .registerSubtype(GlobalResultModel::class.java, GlobalResultModel.TAG)
                    .registerSubtype(RecentInspItem::class.java, RecentInspItem.TAG)
                    .registerSubtype(InspWorkModel::class.java, InspWorkModel.TAG)

    /**
     * Property initializers and init run in declaration order, so runtimeTypeAdapterFactory is
     * already built when typedGson registers it here.
     */
    init {
        typedGson = GsonBuilder()
                .registerTypeAdapterFactory(runtimeTypeAdapterFactory)
                .create()

        gson = Gson()
    }

    companion object {

        /**
         * Built on the first call to any companion function; Kotlin's default lazy is
         * synchronized, so all threads share one instance.
         */
        private val INSTANCE: GsonProvider by lazy { GsonProvider() }

        fun gson(): Gson = INSTANCE.gson

        fun typedGson(): Gson = INSTANCE.typedGson

        fun toJson(obj: Any): String = gson().toJson(obj)

        /**
         * T is not checked against t, so the caller must pass a Type that matches the expected
         * result.
         */
        fun <T> fromJson(json: String?, t: Type?): T {
            return typedGson().fromJson<T>(json, t)
        }
    }
}
