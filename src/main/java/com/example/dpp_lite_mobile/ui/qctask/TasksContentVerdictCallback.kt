/*
 * Binds one task to the shared verdict handler, so the row's one-argument callback reports the
 * chosen verdict together with that task's id.
 */
package com.example.dpp_lite_mobile.ui.qctask

import com.example.dpp_lite_mobile.network.QcTaskDto

internal class TasksContentVerdictCallback(
    private val onSetVerdict: (taskId: String, verdict: QcVerdict) -> Unit,
    private val task: QcTaskDto
) : (QcVerdict) -> Unit {
    override fun invoke(it: QcVerdict) {
        onSetVerdict(task.id, it)
    }
}
