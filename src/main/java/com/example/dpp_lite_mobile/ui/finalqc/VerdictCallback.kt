/*
 * Binds one detail task so a verdict-only callback reaches onSetVerdict with that task's id
 * attached.
 */
package com.example.dpp_lite_mobile.ui.finalqc

import com.example.dpp_lite_mobile.network.QcDetailTaskDto

private class VerdictCallback(
    private val onSetVerdict: (String, FinalQcVerdict) -> Unit,
    private val task: QcDetailTaskDto
) : (FinalQcVerdict) -> Unit {
    override fun invoke(v: FinalQcVerdict) = onSetVerdict(task.id, v)
}
