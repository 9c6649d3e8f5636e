/*
 * Holds one serializable batch line; no field has a default, so each must be present when decoded.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class BatchLineDto(
    val id: String,
    val groupId: String,
    val identifier: String,
    val taskType: String,
    val alias: String,
    val sortOrder: Int
)
