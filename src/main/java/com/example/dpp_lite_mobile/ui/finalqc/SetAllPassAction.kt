/*
 * Zero-argument callback that triggers the view model's setAllPass.
 */
package com.example.dpp_lite_mobile.ui.finalqc

internal class SetAllPassAction(
    private val receiver: FinalQcViewModel
) : () -> Unit {
    override fun invoke() = receiver.setAllPass()
}
