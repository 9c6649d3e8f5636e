/*
 * Serializable body holding an ok flag, error text, an optional message and a list of
 * LbRequestInsufficientItem entries; absent fields decode to their defaults.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class LbRequestInsufficientBody(
    val ok: Boolean = false,
    val error: String = "",
    val message: String? = null,
    val insufficientItems: List<LbRequestInsufficientItem> = emptyList()
)
