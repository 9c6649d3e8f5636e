/*
 * Carries a schedule's id, PO number and title; missing JSON fields decode as empty strings.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class LbAssignedScheduleDto(
    val id: String = "",
    val poNumber: String = "",
    val title: String = ""
)
