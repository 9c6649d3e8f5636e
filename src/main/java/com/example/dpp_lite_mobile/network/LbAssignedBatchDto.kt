/*
 * Serializable record for one assigned batch; each field decodes to an empty string when its key
 * is absent.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class LbAssignedBatchDto(
    val id: String = "",
    val batchId: String = "",
    val garmentName: String = ""
)
