/*
 * Retrofit converter factory that turns each response body into the method's declared return type
 * through the Gson adapter for that type. create() is the only way to build it and always passes
 * GsonProvider.typedGson(). Only responses are handled here, so request bodies need another
 * factory.
 */
package com.ui.cn.common.network.retrofit

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ui.cn.common.network.GsonProvider
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

/**
 * Retrofit 的 json 转换器，用 GsonProvider.typedGson() 按 "baseType" 解析 BaseModel 列表
 */
class GsonConverter private constructor(private val gson: Gson) : Converter.Factory() {

    override fun responseBodyConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit): Converter<ResponseBody, *> {
        val adapter = gson.getAdapter(TypeToken.get(type))
        // The reader is built on the body's character stream, and use closes the body after
        // reading, even when parsing throws.
        return Converter<ResponseBody, Any> { body ->
            body.use { adapter.read(gson.newJsonReader(it.charStream())) }
        }
    }

    companion object {
        @JvmStatic
        fun create(): GsonConverter = GsonConverter(GsonProvider.typedGson())
    }
}
