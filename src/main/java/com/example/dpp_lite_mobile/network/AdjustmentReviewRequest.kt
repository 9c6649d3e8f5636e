/*
 * Body sent when reviewing an adjustment, with an optional note that defaults to null.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class AdjustmentReviewRequest(
    val reviewNote: String? = null
)
