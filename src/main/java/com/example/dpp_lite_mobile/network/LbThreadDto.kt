/*
 * Models one thread stock record for kotlinx serialization, keeping dates and timestamps as plain
 * strings.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding fills absent keys with empty, zero or null values
 * instead of failing.
 */
@Serializable
data class LbThreadDto(
    val id: String = "",
    val threadId: String = "",
    val name: String = "",
    val color: String = "",
    val meterPerRoll: Double = 0.0,
    val quantity: Int = 0,
    val initialStockInDate: String = "",
    val certificationName: String? = null,
    val certificationCode: String? = null,
    val imageFileId: String? = null,
    val lastStockInAt: String? = null,
    val lastStockInQuantity: Int = 0,
    val createdAt: String = "",
    val updatedAt: String = "",
)
