/*
 * Holds a decoded job materials response; every field has a default, so keys missing from the
 * payload decode as false, empty or zero.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class JobMaterialsResponse(
    val ok: Boolean = false,
    val jobId: String = "",
    val quantity: Int = 0,
    val garmentIdentifier: String = "",
    val materials: JobMaterialsDto = JobMaterialsDto(),
)
