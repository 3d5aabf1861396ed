/*
 * Saves BaseModel objects as JSON in the "work_profile_cache_sp" preferences file and reads them
 * back through one instance, g, which is created lazily on first use. A null key makes both calls
 * do nothing, and getCache then returns null.
 */
package com.ui.cn.common.detailpage.helper

import com.blankj.utilcode.util.SPUtils
import com.ui.cn.common.entity.BaseModel
import com.ui.cn.common.network.GsonProvider
import java.lang.reflect.Type

class DataCacheHelper private constructor() {

    companion object {
        val g by lazy { DataCacheHelper() }
    }

    /**
     * Only writes are locked; getCache is not.
     */
    @Synchronized
    fun <T : BaseModel> cache(key: String?, model: T) {
        val sp = SPUtils.getInstance("work_profile_cache_sp")
        if (key != null) {
            sp.put(key, GsonProvider.toJson(model))
        }
    }

    fun <T : BaseModel> getCache(key: String?, type: Type?): T? {
        val sp = SPUtils.getInstance("work_profile_cache_sp")
        if (key != null) {
            val json = sp.getString(key)
            return GsonProvider.fromJson<T>(json, type)
        }
        return null
    }
}
