/*
 * Serializable result; missing ok, recorded or unmatched fields decode to false or empty lists,
 * but item must be present.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class RecordWorkerResponse(
  val ok: Boolean = false,
  val item: RecordWorkerItemDto,
  val recorded: List<RecordedTaskDto> = emptyList(),
  val unmatched: List<String> = emptyList(),
)
