/*
 * Serializable response holding an ok flag, job id, garment identifier and that garment's task
 * list.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class GarmentTasksForJobResponse(
  val ok: Boolean,
  val jobId: String,
  val garmentIdentifier: String,
  val tasks: List<GarmentTaskForJobDto>
)
