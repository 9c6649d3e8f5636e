/*
 * Renders one row of an indexed lazy list as an ItemCard. It reads the row's entry and derives the
 * card's position, its move limits and its selection flag from the index and the shared UI state.
 */
package com.example.dpp_lite_mobile.ui.lb

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.example.dpp_lite_mobile.network.LbTemplateItemDto

internal class ItemsIndexedItemContent(
    private val items: List<Any?>,
    private val state: LbTasksUiState,
    private val onToggleSelect: (String) -> Unit,
    private val onEdit: (LbTemplateItemDto) -> Unit,
    private val onDelete: (LbTemplateItemDto) -> Unit,
    private val onMove: (String, Int) -> Unit,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // Throws ClassCastException if the entry at this index is not an LbTemplateItemDto.
        val dto = items[index] as LbTemplateItemDto

        // 1-based position shown on the card
        val previousIndex = index + 1
        val canMoveUp = index > 0
        // With three entries in state.items, lastIndex is 2, so index 2 gets canMoveDown false
        // while index 1 gets true.
        val canMoveDown = index < state.items.lastIndex

        ItemCard(
            item = dto,
            index = previousIndex,
            canMoveUp = canMoveUp,
            canMoveDown = canMoveDown,
            selected = state.selectedItemIds.contains(dto.id),
            onToggleSelect = remember(onToggleSelect, dto) { ItemCardToggleSelectAction(onToggleSelect, dto) },
            onEdit = remember(onEdit, dto) { ItemCardEditAction(onEdit, dto) },
            onDelete = remember(onDelete, dto) { ItemCardDeleteAction(onDelete, dto) },
            onMove = remember(onMove, dto) { ItemCardMoveAction(onMove, dto) },
        )
    }
}
