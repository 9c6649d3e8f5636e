/*
 * Serializable task count per work name; either field may be absent when decoded and then takes
 * its default.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class TaskCountByName(
    val workName: String = "",
    val count: Int = 0,
)
