/*
 * Serializable payload carrying a scheduled date, garment ID, target quantity and list of process
 * IDs for creating work jobs.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class CreateWorkJobRequest(
    val scheduledDate: String,
    val garmentId: String,
    val targetQuantity: Int,
    val processIds: List<String>,
)
