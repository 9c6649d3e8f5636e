package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/** Entry of the sewingThreads list in [JobMaterialsDto]. */
@Serializable
data class JobMaterialThreadDto(
    val refId: String = "",
    val identifier: String = "",
    val name: String = "",
    val neededMeters: Double = 0.0,
    val neededRolls: Int = 0
)
