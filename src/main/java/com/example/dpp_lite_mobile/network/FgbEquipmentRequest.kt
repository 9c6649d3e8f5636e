/*
 * Describes one equipment entry for serialization, requiring a model name and nickname while watts
 * and liters stay optional.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable

/**
 * EncodeDefault is experimental in kotlinx.serialization, so this opt-in is needed for the fields
 * below.
 */
@OptIn(ExperimentalSerializationApi::class)
@Serializable
data class FgbEquipmentRequest(
    val modelName: String,
    val nickname: String,
    // Always sent, even when null
    @EncodeDefault val watts: Double? = null,
    @EncodeDefault val liters: Double? = null,
)
