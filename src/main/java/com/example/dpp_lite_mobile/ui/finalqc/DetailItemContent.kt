/*
 * Builds the lazy-list item lambda for QC detail rows: each index looks up its task and that
 * task's verdict, then renders a TaskRow wired to onSetVerdict.
 */
package com.example.dpp_lite_mobile.ui.finalqc

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.example.dpp_lite_mobile.network.QcDetailTaskDto

internal fun DetailItemContent(
    items: List<QcDetailTaskDto>,
    verdicts: Map<String, FinalQcVerdict>,
    submitting: Boolean,
    onSetVerdict: (String, FinalQcVerdict) -> Unit
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val task = items[index]
    val verdict = verdicts[task.id]
    // Rows are locked while a submission is in flight.
    val editable = !submitting
    val onVerdictChange: (FinalQcVerdict) -> Unit = remember(task, onSetVerdict) {
        {
            onSetVerdict(task.id, it)
        }
    }
    TaskRow(
        task,
        verdict,
        editable,
        onVerdictChange
    )
}
