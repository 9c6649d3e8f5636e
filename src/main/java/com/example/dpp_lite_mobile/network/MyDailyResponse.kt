/*
 * Serializable ok flag, date and optional row; absent fields decode as false, empty text and null.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class MyDailyResponse(
    val ok: Boolean = false,
    val date: String = "",
    val row: DailyAccountRow? = null
)
