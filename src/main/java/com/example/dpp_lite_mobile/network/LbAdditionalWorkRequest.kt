/*
 * Serializable payload tying additional work entries to one work schedule and schedule item.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class LbAdditionalWorkRequest(
    val workScheduleId: String,
    val workScheduleItemId: String,
    val items: List<LbAdditionalWorkItemInput>
)
