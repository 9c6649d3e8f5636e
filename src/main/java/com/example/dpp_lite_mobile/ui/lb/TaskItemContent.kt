/*
 * Renders one task row for a lazy-list index. It reads the shared UI state to work out the row's
 * selected, syncing and enabled flags. Select, pause and resume actions call the view model
 * directly. Complete only stores the task in confirmCompleteFor.
 */
package com.example.dpp_lite_mobile.ui.lb

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.example.dpp_lite_mobile.network.LbBartackTaskDto

/** Content of one task row in the lazy list. */
private class TaskItemContent(
    private val items: List<LbBartackTaskDto>,
    private val vm: LbBartackViewModel,
    private val state: State<LbBartackUiState>,
    private val confirmCompleteFor: MutableState<LbBartackTaskDto?>
) {
    /**
     * The scope is unused, and the index must be within items or the lookup throws.
     */
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        val dto = items[index]
        val checked = state.value.selected.contains(dto.id)
        val busy = state.value.busyTaskId == dto.id
        // Any busy task, or a submit in progress, disables every row and not just the busy one.
        val enabled = state.value.busyTaskId == null && !state.value.submitting

        // Keyed on vm and dto, so the callbacks keep their identity across recompositions until
        // the task changes.
        val onToggle = remember(vm, dto) { { vm.toggle(dto.id) } }
        val onComplete = remember(dto) { { confirmCompleteFor.value = dto } }
        val onCancel = remember(vm, dto) { { vm.cancel(dto.id) } }
        val onResume = remember(vm, dto) { { vm.resume(dto.id) } }

        // The row's pause action is routed to the view model's cancel.
        TaskRow(
            task = dto,
            selected = checked,
            syncing = busy,
            enabled = enabled,
            onSelect = onToggle,
            onComplete = onComplete,
            onPause = onCancel,
            onResume = onResume
        )
    }
}
