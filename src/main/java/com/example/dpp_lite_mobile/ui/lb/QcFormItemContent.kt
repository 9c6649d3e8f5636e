/*
 * Renders the LbQcPcDraft at index i as a removable QcPcCard, routing task toggles, reason edits
 * and removal to the view model by that index.
 */
package com.example.dpp_lite_mobile.ui.lb

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class QcFormItemContent(
    private val items: List<Any?>,
    private val state: LbQcUiState,
    private val vm: LbQcFailedViewModel,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        i: Int,
    ) {
        // Item i must be an LbQcPcDraft, or this cast throws.
        val draft = items[i] as LbQcPcDraft
        QcPcCard(
            index = i,
            draft = draft,
            tasks = state.recordableTasks,
            canRemove = true,
            onToggleTask = { taskId -> vm.toggleTask(i, taskId) },
            onReasonChange = { reason -> vm.setReason(i, reason) },
            onRemove = { vm.removePc(i) },
        )
    }
}
