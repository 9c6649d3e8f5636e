/*
 * Serializable date filter; absent fields decode as mode "all" with null from and to.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class DetailDateRange(
    val mode: String = "all",
    val from: String? = null,
    val to: String? = null
)
