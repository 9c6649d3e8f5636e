/*
 * Serializable holder of five integer counts: a total and four status tallies.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Any field absent from decoded input defaults to zero.
 */
@Serializable
data class CalendarCounts(
    val total: Int = 0,
    val pending: Int = 0,
    val inProgress: Int = 0,
    val qcFailed: Int = 0,
    val completed: Int = 0
)
