/*
 * Serializable record of a work name and its fail count; missing fields default to empty or zero.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class TopQcFailedTask(
    val workName: String = "",
    val failCount: Int = 0,
)
