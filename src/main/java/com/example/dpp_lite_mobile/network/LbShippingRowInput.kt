/*
 * Serializable record of one size's pieces, box count, pieces per box and box identifiers.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class LbShippingRowInput(
    val sizeName: String,
    val pcs: Int,
    val boxCount: Int,
    val pcsPerBox: Int,
    val boxIds: List<String>
)
