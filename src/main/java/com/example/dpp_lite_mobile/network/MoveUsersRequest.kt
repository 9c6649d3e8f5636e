/*
 * Serializable request body pairing a list of user ids with an optional group id.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable

/**
 * OptIn is needed because EncodeDefault is an experimental kotlinx.serialization API.
 */
@OptIn(ExperimentalSerializationApi::class)
@Serializable
data class MoveUsersRequest(
    val userIds: List<String>,
    // Always written, even when null
    @EncodeDefault
    val groupId: String? = null
)
