/*
 * Models one serializable activity record.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Decoding fails without id, eventType, itemCode or createdAt; the other fields default to an
 * empty string.
 */
@Serializable
data class ActivityDto(
    val id: String,
    val eventType: String,
    val itemId: String = "",
    val itemCode: String,
    val taskId: String = "",
    val workName: String = "",
    val garmentAlias: String = "",
    val garmentSize: String = "",
    val scheduledDate: String = "",
    val createdAt: String,
)
