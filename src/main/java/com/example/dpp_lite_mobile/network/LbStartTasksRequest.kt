/*
 * Serializable request that wraps a list of task identifier strings.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class LbStartTasksRequest(val taskIds: List<String>)
