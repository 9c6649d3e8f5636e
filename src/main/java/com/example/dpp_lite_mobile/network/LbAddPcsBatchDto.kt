/*
 * Serializable piece counts for one schedule item; missing JSON counts decode as zero.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class LbAddPcsBatchDto(
    val workScheduleItemId: String = "",
    val totalQcFailed: Int = 0,
    val totalPcsAdded: Int = 0,
    val availableToAdd: Int = 0
)
