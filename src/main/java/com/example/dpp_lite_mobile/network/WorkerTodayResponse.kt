/*
 * Holds a dated job list and a success flag; decoding fails if any of the three fields is missing.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class WorkerTodayResponse(
  val ok: Boolean,
  val date: String,
  val jobs: List<WorkerTodayJobDto>
)
