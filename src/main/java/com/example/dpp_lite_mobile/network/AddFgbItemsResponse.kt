/*
 * Serializable response pairing an ok flag with an FgbWorkJobDto; addedCount becomes 0 when the
 * field is absent.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class AddFgbItemsResponse(
    val ok: Boolean,
    val job: FgbWorkJobDto,
    val addedCount: Int = 0
)
