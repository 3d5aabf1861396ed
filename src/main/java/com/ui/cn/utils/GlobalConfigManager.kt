/*
 * Persists one GuideModel as JSON under a fixed SharedPreferences key through SPUtils and reads it
 * back with the same Gson instance; g gives a single lazily created manager that all callers
 * share.
 */
package com.ui.cn.utils

import com.blankj.utilcode.util.SPUtils
import com.ui.cn.common.entity.GuideModel
import com.ui.cn.common.network.GsonProvider

class GlobalConfigManager {
    private val KEY_GLOBAL_CONFIG: String = "key_global_config"

    fun saveConfig(config: GuideModel) {
        SPUtils.getInstance().put(KEY_GLOBAL_CONFIG, GsonProvider.gson().toJson(config))
    }

    fun getConfig(): GuideModel? {
        return GsonProvider.gson().fromJson<GuideModel?>(
            SPUtils.getInstance().getString(KEY_GLOBAL_CONFIG), GuideModel::class.java)
    }

    companion object {
        @JvmStatic
        val g: GlobalConfigManager by lazy { GlobalConfigManager() }
    }
}
