package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so kotlinx.serialization treats each as optional when decoding;
 * garmentId alone can be null, while absent strings become empty.
 */
@Serializable
data class LbWorkScheduleItemDetailDto(
    val itemId: String = "",
    val workScheduleId: String = "",
    val batchId: String = "",
    val garmentId: String? = null,
    val garmentIdentifier: String = "",
    val garmentName: String = "",
    val garmentColor: String = "",
    val quantity: Int = 0,
    val sequences: List<LbSequenceDto> = emptyList(),
    val bundles: List<LbItemBundleDto> = emptyList()
)
