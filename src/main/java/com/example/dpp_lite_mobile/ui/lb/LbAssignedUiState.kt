package com.example.dpp_lite_mobile.ui.lb

import com.example.dpp_lite_mobile.network.LbAssignedTaskDto

/** UI state of the assigned-tasks screen: selected filter, load state,
 *  task list and the errors of loading and of per-task actions. */
data class LbAssignedUiState(
    /** Selected filter tab. */
    val filter: LbAssignedFilter = LbAssignedFilter.Active,
    val loading: Boolean = false,
    val tasks: List<LbAssignedTaskDto> = emptyList(),
    val loadError: LbAssignedError? = null,
    /** Id of the task with an action in progress; null otherwise. */
    val busyTaskId: String? = null,
    val actionError: LbAssignedError? = null,
    /** One-shot event to be consumed by the UI. */
    val event: LbAssignedEvent? = null,
)
