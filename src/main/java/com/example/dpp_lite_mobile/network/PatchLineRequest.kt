/*
 * Request body for updating a line, where either field may be omitted and defaults to null.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class PatchLineRequest(
    val identifier: String? = null,
    val alias: String? = null
)
