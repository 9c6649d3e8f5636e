/*
 * Callback passing edited reason text to the view model's updateReason.
 */
package com.example.dpp_lite_mobile.ui.finalqc

internal class UpdateReasonAction(
    private val receiver: FinalQcViewModel
) : (String) -> Unit {
    override fun invoke(reason: String) = receiver.updateReason(reason)
}
