/*
 * Serializable reply with a success flag; a missing movedCount decodes as 0.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class MoveUsersResponse(
    val ok: Boolean,
    val movedCount: Int = 0
)
