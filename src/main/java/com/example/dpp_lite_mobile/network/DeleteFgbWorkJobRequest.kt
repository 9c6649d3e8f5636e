/*
 * Serializable payload with one required Boolean, restoreInventory, which has no default value.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class DeleteFgbWorkJobRequest(
    val restoreInventory: Boolean
)
