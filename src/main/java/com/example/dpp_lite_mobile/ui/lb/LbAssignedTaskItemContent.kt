/*
 * Draws one lazy-list row by casting the indexed item to a task DTO, deriving busy flags from the
 * shared UI state and passing them, with a remembered action, to the card.
 */
package com.example.dpp_lite_mobile.ui.lb

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.example.dpp_lite_mobile.network.LbAssignedTaskDto

/** Listedeki her görev için bir [AssignedTaskCard] çizer. */
private class LbAssignedTaskItemContent(
    private val items: List<Any?>,
    private val history: Boolean,
    private val vm: LbAssignedTaskViewModel,
    private val assignState: State<LbAssignedUiState>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val dto = items[index] as LbAssignedTaskDto
        // With busyTaskId 7, only task 7 is busy, and every card sees noneBusy as false.
        val busy = assignState.value.busyTaskId == dto.id
        // Hiçbir görev meşgul değilse true
        val noneBusy = assignState.value.busyTaskId == null
        // Keyed remember reuses one action object across recompositions until history, vm or dto
        // changes.
        val onActionTask =
            remember(history, vm, dto) { LbAssignedTaskAction(history, vm, dto) }
        AssignedTaskCard(
            dto,
            history,
            busy,
            noneBusy,
            onActionTask,
        )
    }
}
