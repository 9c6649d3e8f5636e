/*
 * Holds one shipping batch for kotlinx serialization, with snapshot text fields, counts, sort
 * order and its nested rows; every field has a default.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Defaults let decoding succeed when a field is absent, so missing rows become an empty list and
 * missing workScheduleItemId stays null.
 */
@Serializable
data class LbShippingBatchDto(
    val id: String = "",
    val workScheduleItemId: String? = null,
    val batchIdSnapshot: String = "",
    val garmentNameSnapshot: String = "",
    val garmentIdentifierSnapshot: String = "",
    val garmentColorSnapshot: String = "",
    val sortOrder: Int = 0,
    val batchTotalPcs: Int = 0,
    val batchTotalBoxes: Int = 0,
    val rows: List<LbShippingRowDto> = emptyList(),
)
