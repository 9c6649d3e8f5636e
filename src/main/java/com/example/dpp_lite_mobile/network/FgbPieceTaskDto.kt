/*
 * Holds one piece task record as a kotlinx.serialization data class, so it can be decoded from or
 * encoded to serialized data such as JSON.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Properties with a null default may be missing from the input, but decoding fails if any property
 * without a default is absent.
 */
@Serializable
data class FgbPieceTaskDto(
    val id: String,
    val pieceId: String,
    val garmentTaskId: String,
    val workName: String,
    val unitPrice: Double,
    val currency: String,
    val state: String,
    val workerId: String? = null,
    val workerName: String? = null,
    val createdAt: String,
    val updatedAt: String,
    val jobId: String? = null,
    val garmentAlias: String? = null,
    val garmentSize: String? = null,
    val garmentIdentifier: String? = null,
    val pieceState: String? = null
)
