/*
 * Serializable job worker record: only id is required, and absent name or profileImageId fall back
 * to their defaults.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class FgbWorkJobWorkerDto(
    val id: String,
    val name: String = "",
    val profileImageId: String? = null,
)
