/*
 * Serializable body carrying a worker id, a parent job id and a list of work names.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class RecordWorkerRequest(
  val workerId: String,
  val parentJobId: String,
  val workNames: List<String>,
)
