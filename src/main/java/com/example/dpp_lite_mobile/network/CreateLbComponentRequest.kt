/*
 * Holds the fields sent to create a component, and kotlinx.serialization makes the class
 * serializable.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * On decoding, the five nullable fields may be missing and then become null, while componentId,
 * name, quantity and initialStockInDate must be present.
 */
@Serializable
data class CreateLbComponentRequest(
    val componentId: String,
    val name: String,
    val materialComposition: String? = null,
    val quantity: Int,
    val initialStockInDate: String,
    val location: String? = null,
    val certificationName: String? = null,
    val certificationCode: String? = null,
    val imageFileId: String? = null
)
