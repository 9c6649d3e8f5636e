/*
 * Holds one employee's clock times, worked seconds, pause state and earnings, decoded by
 * kotlinx.serialization with nested task and currency entries.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Only id has no default, so any other key may be missing from the input and then reads as empty,
 * zero, null or "off".
 */
@Serializable
data class DailyAccountRow(
    val id: String,
    val role: String = "",
    val employeeNumber: Int = 0,
    val name: String = "",
    val phoneNumber: String = "",
    val departmentName: String? = null,
    val profileImageId: String? = null,
    val paymentType: String = "",
    val clockInAt: String? = null,
    val clockOutAt: String? = null,
    val workedSeconds: Double = 0.0,
    val currentState: String = "off",
    val openedAt: String? = null,
    val pausedAt: String? = null,
    val pauseReason: String? = null,
    val completedTaskCount: Int? = null,
    val qcFailedTasks: List<QcFailedTaskEntry>? = null,
    val earnings: List<CurrencyAmount> = emptyList(),
)
