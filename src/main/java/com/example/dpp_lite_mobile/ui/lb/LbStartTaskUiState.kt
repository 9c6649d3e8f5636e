/*
 * Holds the immutable state of the LB start-task screen. Every field has a default, so the
 * no-argument constructor gives an idle state with no bundle, tasks, selection or error.
 */
package com.example.dpp_lite_mobile.ui.lb

import com.example.dpp_lite_mobile.network.LbBundleDto
import com.example.dpp_lite_mobile.network.LbBundleTaskDto

data class LbStartTaskUiState(
    val scanning: Boolean = false,
    val bundle: LbBundleDto? = null,
    val tasks: List<LbBundleTaskDto> = emptyList(),
    val selectedTaskIds: Set<String> = emptySet(),
    val submitting: Boolean = false,
    val error: LbStartTaskError? = null,
    val startedCount: Int? = null,
    val autoStartedCount: Int = 0,
)
