/*
 * Serializable record of one history event, with its worker, work and optional item status before
 * and after.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Only id, eventType and createdAt lack defaults, so decoding requires them.
 */
@Serializable
data class HistoryEntryDto(
    val id: String,
    val eventType: String,
    val workerName: String = "",
    val workerRole: String = "",
    val workName: String = "",
    val itemStatusBefore: String? = null,
    val itemStatusAfter: String? = null,
    val statusChanged: Boolean = false,
    val createdAt: String
)
