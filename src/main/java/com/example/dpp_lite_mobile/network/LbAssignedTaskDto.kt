/*
 * Holds one assigned task decoded from JSON, with optional nested bundle, batch and schedule
 * objects.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so kotlinx.serialization treats each field as optional and fills
 * in empty, zero, false or null when it is missing.
 */
@Serializable
data class LbAssignedTaskDto(
    val id: String = "",
    val name: String = "",
    val sortOrder: Int = 0,
    val unitPrice: Long = 0,
    val qrScanTracked: Boolean = false,
    val isQcTask: Boolean = false,
    val isPackingTask: Boolean = false,
    val status: String = "",
    val startedAt: String? = null,
    val doneAt: String? = null,
    val completedAt: String? = null,
    val bundle: LbAssignedBundleDto? = null,
    val workScheduleItem: LbAssignedBatchDto? = null,
    val workSchedule: LbAssignedScheduleDto? = null
)
