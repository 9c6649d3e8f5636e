/*
 * Serializable body carrying a list of string ids and a restoreInventory flag; neither field has a
 * default, so decoding needs both.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class BulkDeleteFgbWorkJobsRequest(
    val ids: List<String>,
    val restoreInventory: Boolean
)
