/*
 * Renders one entry of a lazy task list as a TaskRow, binding the edit and delete handlers to that
 * entry so the row's callbacks take no arguments.
 */
package com.example.dpp_lite_mobile.ui.masterdata

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.example.dpp_lite_mobile.network.MasterTaskDto

class TasksListItemContent(
    private val items: List<Any?>,
    private val onEdit: (MasterTaskDto) -> Unit,
    private val onDelete: (MasterTaskDto) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The cast throws if the element at this index is not a MasterTaskDto, including when it
        // is null.
        val item = items[index] as MasterTaskDto
        // Remembered callbacks, rebuilt when the handler or the item changes.
        val onEditItem = remember(onEdit, item) { { onEdit(item) } }
        val onDeleteItem = remember(onDelete, item) { { onDelete(item) } }
        TaskRow(item, onEditItem, onDeleteItem)
    }
}
