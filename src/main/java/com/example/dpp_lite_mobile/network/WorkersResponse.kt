/*
 * Holds worker rows and a success flag; a missing field decodes as false or as an empty list.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class WorkersResponse(
  val ok: Boolean = false,
  val workers: List<WorkerHistoryRow> = emptyList()
)
