/*
 * Holds one work job record for kotlinx.serialization, with schedule dates, garment details,
 * optional counts, fabric waste entries and per-stage quantity totals.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * When decoding, every property without a default must be present or decoding fails; absent
 * properties with defaults become null, false, zero or an empty list.
 */
@Serializable
data class FgbWorkJobDto(
    val id: String,
    val jobId: String,
    val scheduledDate: String,
    val dueDate: String? = null,
    val paused: Boolean = false,
    val garmentIdentifier: String,
    val garmentAlias: String,
    val garmentSize: String,
    val garmentImageFileId: String? = null,
    val status: String? = null,
    val counts: FgbWorkJobCounts? = null,
    val fabricWastes: List<FabricWasteEntryDto> = emptyList(),
    val hasFabricWaste: Boolean = false,
    val orderQuantity: Int = 0,
    val inProgressQuantity: Int = 0,
    val partialQuantity: Int = 0,
    val pendingQcQuantity: Int = 0,
    val qcPassedQuantity: Int = 0,
    val qcFailedQuantity: Int = 0,
    val completedQuantity: Int = 0,
    val createdAt: String,
    val updatedAt: String
)
