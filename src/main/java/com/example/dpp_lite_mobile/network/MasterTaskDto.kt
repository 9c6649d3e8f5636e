/*
 * Carries one master task record, with price, currency and optional resource figures, for
 * kotlinx.serialization to read from and write to JSON.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Fields with defaults may be missing from the input; any other missing field makes decoding fail.
 */
@Serializable
data class MasterTaskDto(
    val id: String,
    val name: String,
    val unitPrice: Double,
    val currency: String,
    val runsQc: Boolean = false,
    val electricityWatts: Double? = null,
    val waterLiters: Double? = null,
    val masterEquipmentId: String? = null,
    val createdAt: String,
    val updatedAt: String
)
