/*
 * Serializable history entry; alias, size and date default to empty when missing from input.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class HistoryItemInfo(
    val id: String,
    val itemId: String,
    val status: String,
    val garmentAlias: String = "",
    val garmentSize: String = "",
    val scheduledDate: String = ""
)
