/*
 * Serializable entry without an id: missing workName decodes as an empty string and missing
 * failedAt as null.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class QcFailedTaskEntry(
    val workName: String = "",
    val failedAt: String? = null,
)
