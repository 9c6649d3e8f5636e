/*
 * Groups a piece task with its piece and job; decoding requires all three.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class ActiveTaskItem(
    val task: FgbPieceTaskDto,
    val piece: FgbWorkJobPieceDto,
    val job: FgbWorkJobDto
)
