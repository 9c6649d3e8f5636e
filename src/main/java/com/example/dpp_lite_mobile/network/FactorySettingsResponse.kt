/*
 * Decodes a response carrying an ok flag and a FactorySettings payload.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class FactorySettingsResponse(
    val ok: Boolean,
    val settings: FactorySettings
)
