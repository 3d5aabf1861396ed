/*
 * Holds a latitude and longitude pair, and empty builds a new 0.0, 0.0 point on every access.
 */
package com.ui.cn.common.entity

import java.io.Serializable

data class Latlon(
    val latitude: Double,
    val longitude: Double
) : Serializable {

    companion object {

        val empty: Latlon
            get() = Latlon(0.00, 0.00)

    }

}
