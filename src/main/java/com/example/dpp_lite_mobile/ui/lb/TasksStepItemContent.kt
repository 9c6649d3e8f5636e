/*
 * Adds one row per bundle task to a lazy list, showing whether the task is selected and who it is
 * assigned to, taken from the UI state; a tap toggles the task in the view model.
 */
package com.example.dpp_lite_mobile.ui.lb

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items

import com.example.dpp_lite_mobile.network.LbBundleTaskDto

internal fun LazyListScope.tasksStepItems(
    items: List<LbBundleTaskDto>,
    state: LbAssignUiState,
    vm: LbAssignWorkerViewModel,
) {
    items(items) { task ->
        val selected = task.id in state.selectedTaskIds
        // Resolved through the state from the task's assigned user id.
        val assignedName = state.memberName(task.assignedLbUserId)
        LbBundleTaskRow(
            task = task,
            selected = selected,
            assignee = assignedName,
            onToggle = { vm.toggleTask(task.id) },
        )
    }
}
