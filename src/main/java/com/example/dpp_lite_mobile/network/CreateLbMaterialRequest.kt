/*
 * Holds a serializable request body made of four lists of material inputs.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Every list defaults to empty, so a caller can set only the kinds of material it needs.
 */
@Serializable
data class CreateLbMaterialRequest(
    val textiles: List<LbMaterialTextileInput> = emptyList(),
    val components: List<LbMaterialComponentInput> = emptyList(),
    val threads: List<LbMaterialThreadInput> = emptyList(),
    val bandFabrics: List<LbMaterialBandFabricInput> = emptyList(),
)
