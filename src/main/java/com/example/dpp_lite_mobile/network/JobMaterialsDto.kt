package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/** Materials of a job: textiles, components and sewing threads. */
@Serializable
data class JobMaterialsDto(
    val textiles: List<JobMaterialTextileDto> = emptyList(),
    val components: List<JobMaterialComponentDto> = emptyList(),
    val sewingThreads: List<JobMaterialThreadDto> = emptyList()
)
