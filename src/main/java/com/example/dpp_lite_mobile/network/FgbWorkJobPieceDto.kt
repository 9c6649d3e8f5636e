/*
 * Carries one garment piece of a work job, with its worker, state, rework count and optional
 * quality-check decision.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Decoding requires every property except the three qc fields, which default to null when absent.
 */
@Serializable
data class FgbWorkJobPieceDto(
    val id: String,
    val fgbWorkJobId: String,
    val jobId: String,
    val garmentIdentifier: String,
    val garmentAlias: String,
    val garmentSize: String,
    val state: String,
    val workerId: String,
    val workerName: String,
    val reworkCount: Int,
    val qcDecidedBy: String? = null,
    val qcDecidedByName: String? = null,
    val qcDecidedAt: String? = null,
    val createdAt: String,
    val updatedAt: String,
)
