/*
 * Serializable task record: decoding fails without taskId, while missing workName or qcFailedAt
 * default to empty strings.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class QcFailedTaskDto(
    val taskId: String,
    val workName: String = "",
    val qcFailedAt: String = "",
)
