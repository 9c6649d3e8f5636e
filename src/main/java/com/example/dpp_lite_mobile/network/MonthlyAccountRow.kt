/*
 * Carries one account's monthly summary for kotlinx.serialization, pairing profile details with
 * attendance, worked time, task results and per-currency earnings.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Only id has no default, so a payload without it fails to decode, while any other absent key
 * takes its shown default.
 */
@Serializable
data class MonthlyAccountRow(
    val id: String,
    val role: String = "",
    val employeeNumber: Int = 0,
    val name: String = "",
    val phoneNumber: String = "",
    val departmentName: String? = null,
    val profileImageId: String? = null,
    val paymentType: String = "",
    val attendanceDays: Int = 0,
    val monthWorkedSeconds: Double = 0.0,
    val completedTaskCount: Int? = null,
    val qcFailedTasks: List<QcFailedTaskEntry>? = null,
    val earnings: List<CurrencyAmount> = emptyList(),
)
