/*
 * Holds serializable job counts per status plus a total, each zero when missing from the input.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class FgbWorkJobCounts(
    val pending: Int = 0,
    val inProgress: Int = 0,
    val qcFailed: Int = 0,
    val completed: Int = 0,
    val total: Int = 0
)
