package com.example.dpp_lite_mobile.ui.scan

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.example.dpp_lite_mobile.network.ScanTaskDto

/**
 * Item content for the task list: one [TaskRow] per task, marked when its id is selected.
 */
fun itemContent(
    items: List<ScanTaskDto>,
    selfUserId: String,
    selectedIds: Set<String>,
    onToggleTask: (String) -> Unit
): @Composable LazyItemScope.(index: Int) -> Unit = { index ->
    val task = items[index]
    TaskRow(
        task,
        selfUserId,
        task.id in selectedIds,
        { onToggleTask(task.id) },
    )
}
