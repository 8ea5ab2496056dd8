package com.minolio.ecommerce.gravity.common

import android.content.Context

/**
 * The site's texts by key, one instance per process. A key without a text reads as the key itself.
 */
class GravitySiteProperties private constructor() {

    private var remoteSiteProperties: Map<String, String> = emptyMap()

    fun setRemoteSiteProperties(map: Map<String, String>) {
        remoteSiteProperties = map
    }

    fun getString(key: String): String = remoteSiteProperties[key] ?: key

    companion object {
        private var instance: GravitySiteProperties? = null

        fun getInstance(context: Context): GravitySiteProperties =
            instance ?: GravitySiteProperties().also { instance = it }
    }
}
