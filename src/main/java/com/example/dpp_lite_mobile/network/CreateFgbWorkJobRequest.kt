/*
 * Serializable work-job payload requiring garment id and order quantity; scheduled and due dates
 * default to null.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class CreateFgbWorkJobRequest(
    val scheduledDate: String? = null,
    val garmentId: String,
    val orderQuantity: Int,
    val dueDate: String? = null
)
