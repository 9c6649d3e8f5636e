/*
 * Serializable payload for one shipping batch: a work schedule item id, batch and garment fields,
 * and its shipping rows.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class LbShippingBatchInput(
    val workScheduleItemId: String,
    val batchIdSnapshot: String,
    val garmentNameSnapshot: String,
    val garmentIdentifierSnapshot: String,
    val garmentColorSnapshot: String,
    val rows: List<LbShippingRowInput>
)
