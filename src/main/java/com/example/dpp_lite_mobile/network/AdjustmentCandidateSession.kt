/*
 * Serializable record of one work session: clock times, auto clock-out flag and worked seconds.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Defaults let decoding succeed when only id is present.
 */
@Serializable
data class AdjustmentCandidateSession(
    val id: String,
    val workDate: String = "",
    val clockInAt: String = "",
    val clockOutAt: String? = null,
    val autoClockedOut: Boolean = false,
    val workedSeconds: Int = 0
)
