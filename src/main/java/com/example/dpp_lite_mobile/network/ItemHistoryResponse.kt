package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Geçmiş yanıtı (item + history[])
 */
@Serializable
data class ItemHistoryResponse(
    val ok: Boolean,
    val item: HistoryItemInfo,
    val history: List<HistoryEntryDto> = emptyList()
)
