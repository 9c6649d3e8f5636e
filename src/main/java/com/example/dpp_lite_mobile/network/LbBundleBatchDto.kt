/*
 * Serializable batch counts tied to one work schedule item; any field missing from the JSON falls
 * back to its declared default.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class LbBundleBatchDto(
    val workScheduleItemId: String = "",
    val totalQcFailed: Int = 0,
    val totalPcsAdded: Int = 0,
    val pcsAvailableToAdd: Int = 0
)
