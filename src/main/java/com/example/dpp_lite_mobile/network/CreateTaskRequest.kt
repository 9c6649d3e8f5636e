/*
 * Serializable request body for creating a task, in which only the name, unit price and currency
 * must be supplied.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * kotlinx.serialization omits defaulted properties when encoding unless encodeDefaults is enabled,
 * and absent ones decode to their defaults.
 */
@Serializable
data class CreateTaskRequest(
    val name: String,
    val unitPrice: Double,
    val currency: String,
    val runsQc: Boolean = false,
    val electricityWatts: Double? = null,
    val waterLiters: Double? = null,
    val masterEquipmentId: String? = null,
)
