/*
 * Two-argument callback passing a task id and verdict straight to the view model's setVerdict.
 */
package com.example.dpp_lite_mobile.ui.finalqc

internal class SetVerdictAction(
    private val receiver: FinalQcViewModel
) : (String, FinalQcVerdict) -> Unit {
    override fun invoke(taskId: String, verdict: FinalQcVerdict) =
        receiver.setVerdict(taskId, verdict)
}
