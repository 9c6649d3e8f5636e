/*
 * Renders one row of a lazy list. It takes the item at the given index and reads the in-flight id
 * sets from the shared UI state. It then passes them, with four memoized callbacks, to MyItemCard.
 */
package com.example.dpp_lite_mobile.ui.myitems

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

import com.example.dpp_lite_mobile.network.MyItemDto

class ItemsContent(
    private val items: List<MyItemDto>,
    private val viewModel: MyItemsViewModel,
    private val historyItemId: MutableState<String?>,
    private val state: State<MyItemsUiState>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val dto = items[index]
        // Reading state.value here subscribes the row to UI state changes, so the row redraws when
        // an id enters or leaves one of the sets.
        val inFlightTaskIds = state.value.inFlightTaskIds
        // Completing and dropping are tracked per item id. The task set is passed whole so the
        // card can check each of its own tasks.
        val inFlightCompleting = state.value.inFlightItemIds.contains(dto.id)
        val inFlightDropping = state.value.inFlightDropIds.contains(dto.id)
        // Keying remember on viewModel and dto rebuilds a callback only when one of them changes.
        // Otherwise the card gets the same instance across recompositions.
        val onToggleTask = remember(viewModel, dto) { ToggleTaskCallback(viewModel, dto) }
        val onCompleteAllMine = remember(viewModel, dto) { CompleteAllCallback(viewModel, dto) }
        val onDropMine = remember(viewModel, dto) { DropCallback(viewModel, dto) }
        val onViewHistory = remember(historyItemId, dto) { HistoryCallback(dto, historyItemId) }
        MyItemCard(
            dto,
            inFlightTaskIds,
            inFlightCompleting,
            inFlightDropping,
            onToggleTask,
            onCompleteAllMine,
            onDropMine,
            onViewHistory
        )
    }
}
