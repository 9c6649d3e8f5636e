/*
 * Renders one row of a lazy processes list as a ProcessCard. The row's item comes from items by
 * index, but its first/last position is looked up in the current UI state's processes list.
 * Delete, add-line, edit-line and delete-line actions only store the target in a dialog
 * MutableState for other code to read. Move actions call the view model, and every callback is
 * remembered.
 */
package com.example.dpp_lite_mobile.ui.workschedule

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.example.dpp_lite_mobile.network.BatchLineDto
import com.example.dpp_lite_mobile.network.ProcessDto

/**
 * Per-item content of the processes list: renders one [ProcessCard] and wires
 * its actions to the view model and the dialog states.
 */
internal class ProcessItemContent(
        private val items: List<ProcessDto>,
        private val viewModel: ProcessesViewModel,
        private val state: State<ProcessesUiState>,
        private val deletingProcess: MutableState<ProcessDto?>,
        private val lineDialogForProcess: MutableState<ProcessDto?>,
        private val editingLine: MutableState<BatchLineDto?>,
        private val deletingLine: MutableState<BatchLineDto?>,
) {

    /**
     * As an extension on LazyItemScope, this runs inside a lazy list item; i must be a valid index
     * into items.
     */
    @Composable
    operator fun LazyItemScope.invoke(i: Int) {
        val dto = items[i]
        // indexOf matches by equals, so an absent dto gives -1 and isFirst stays false.
        val idx = state.value.processes.indexOf(dto)
        val isFirst = idx == 0
        // With an empty processes list, -1 equals size - 1, so isLast is true; with three
        // processes, index 2 is last.
        val isLast = state.value.processes.indexOf(dto) == state.value.processes.size - 1
        val actionInFlight = state.value.actionInFlight
        // The move callbacks look up the index when clicked, not when composed, so they use the
        // latest order.
        ProcessCard(
            p = dto,
            isFirst = isFirst,
            isLast = isLast,
            actionInFlight = actionInFlight,
            onMoveUp =
                    remember(viewModel, state, dto) {
                        { viewModel.moveProcessUp(state.value.processes.indexOf(dto)) }
                    },
            onMoveDown =
                    remember(viewModel, state, dto) {
                        { viewModel.moveProcessDown(state.value.processes.indexOf(dto)) }
                    },
            onDelete = remember(dto) { { deletingProcess.value = dto } },
            onAddLine = remember(dto) { { lineDialogForProcess.value = dto } },
            onEditLine = remember { { l: BatchLineDto -> editingLine.value = l } },
            onDeleteLine = remember { { l: BatchLineDto -> deletingLine.value = l } },
            onMoveLineUp =
                    remember(viewModel, dto) { { li: Int -> viewModel.moveLineUp(dto.id, li) } },
            onMoveLineDown =
                    remember(viewModel, dto) {
                        { li: Int -> viewModel.moveLineDown(dto.id, li) }
                    },
        )
    }
}
