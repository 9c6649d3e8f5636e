/*
 * Describes one work job as a serializable value: schedule, garment, target and recorded
 * quantities, plus a batch snapshot.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * No property has a default, so decoding fails when any field is absent; dates stay unparsed
 * strings.
 */
@Serializable
data class WorkJobDto(
    val id: String,
    val jobId: String,
    val scheduledDate: String,
    val garmentIdentifier: String,
    val garmentAlias: String,
    val garmentSize: String,
    val targetQuantity: Int,
    val producedQuantity: Int,
    val qcPassedQuantity: Int,
    val discardedQuantity: Int,
    val batchSnapshot: WorkJobBatchSnapshot,
    val createdAt: String,
    val updatedAt: String
)
