/*
 * Worker chart record for kotlinx serialization; every field has a default, so absent keys decode
 * to empty or zero values.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class WorkerChartDto(
    val id: String = "",
    val userCode: String = "",
    val name: String = "",
    val phoneNumber: String = "",
    val pieceCount: Int = 0,
    val taskCount: Int = 0,
    val earnings: List<WorkerChartEarnings> = emptyList(),
)
