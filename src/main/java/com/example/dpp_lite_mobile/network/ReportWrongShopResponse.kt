/*
 * Decoded reply in which absent JSON fields fall back to ok=false and a null item.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class ReportWrongShopResponse(
    val ok: Boolean = false,
    val item: ReportWrongShopItemDto? = null
)
