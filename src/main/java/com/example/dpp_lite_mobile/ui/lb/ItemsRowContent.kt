/*
 * Casts the item at each index to a task and derives the TaskRow flags from the current state. A
 * row is selected if its id is in the selection and busy if it equals the busy id. Every row is
 * enabled only when no task is busy and nothing is submitting.
 */
package com.example.dpp_lite_mobile.ui.lb

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.example.dpp_lite_mobile.network.LbIroningTaskDto

/**
 * items 展開時に各行を組み立てる Composable ラムダ。
 * 各操作のコールバックは vm と行のタスクをキーに remember される。
 */
internal fun ItemsRowContent(
    items: List<*>,
    vm: LbIroningViewModel,
    stateDelegate: State<LbIroningUiState>,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val t = items[index] as LbIroningTaskDto
    val s = stateDelegate.value
    TaskRow(
        dto = t,
        selected = s.selected.contains(t.id),
        busy = s.busyTaskId == t.id,
        enabled = s.busyTaskId == null && !s.submitting,
        onToggle = remember(vm, t) {
            // Remembering keeps one callback instance per task across recompositions.
            ToggleTaskAction(vm, t)
        },
        onComplete = remember(vm, t) {
            CompleteTaskAction(vm, t)
        },
        onCancel = remember(vm, t) {
            CancelTaskAction(vm, t)
        },
        onResume = remember(vm, t) {
            ResumeTaskAction(vm, t)
        },
    )
}
