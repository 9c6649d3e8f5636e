/*
 * Renders one pending QC task row in a lazy list with its current verdict, and disables input
 * while a submission is running.
 */
package com.example.dpp_lite_mobile.ui.qctask

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.example.dpp_lite_mobile.network.QcTaskDto

fun TasksContentItemContent(
    items: List<Any?>,
    verdicts: Map<String, QcVerdict>,
    submitting: Boolean,
    onSetVerdict: (taskId: String, verdict: QcVerdict) -> Unit
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val task = items[index] as QcTaskDto
    QcTaskRow(
        task = task,
        verdict = verdicts[task.id],
        enabled = !submitting,
        onSetVerdict = remember(onSetVerdict, task) {
            // Keyed on onSetVerdict and task, so the row keeps the same callback instance across
            // recompositions until either of them changes.
            TasksContentVerdictCallback(onSetVerdict, task)
        }
    )
}
