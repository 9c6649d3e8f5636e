package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so JSON that omits a key decodes as false, null or an empty list.
 */
@Serializable
data class LbBundleScanResponse(
  val ok: Boolean = false,
  val bundle: LbBundleDto? = null,
  val tasks: List<LbBundleTaskDto> = emptyList(),
  val batch: LbBundleBatchDto? = null,
  val qcTasks: List<LbBundleTaskDto> = emptyList(),
)
