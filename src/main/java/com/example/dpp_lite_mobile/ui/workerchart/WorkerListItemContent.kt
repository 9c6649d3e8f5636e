package com.example.dpp_lite_mobile.ui.workerchart

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import com.example.dpp_lite_mobile.network.WorkerChartDto

/** One [WorkerRow] per worker; tapping a row reports the worker's id. */
internal fun LazyListScope.workerListItems(
    workers: List<WorkerChartDto>,
    onWorkerClick: (String) -> Unit
) {
    // Each row's click lambda captures its own worker, so taps report that row's id.
    items(workers) { worker ->
        WorkerRow(worker, { onWorkerClick(worker.id) })
    }
}
