/*
 * Models an item-action reply; decoding requires both the ok and item keys, since neither has a
 * default.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class MyItemActionResponse(
    val ok: Boolean,
    val item: MyItemDto
)
