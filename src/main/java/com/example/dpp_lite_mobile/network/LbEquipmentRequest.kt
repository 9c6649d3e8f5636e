/*
 * Serializable equipment entry: model name, nickname, optional watts and liters.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable

/**
 * Opt-in is needed because EncodeDefault is experimental kotlinx serialization API.
 */
@OptIn(ExperimentalSerializationApi::class)
@Serializable
data class LbEquipmentRequest(
    val modelName: String,
    val nickname: String,
    // Always sent, even when null
    @EncodeDefault val watts: Int? = null,
    @EncodeDefault val liters: Double? = null
)
