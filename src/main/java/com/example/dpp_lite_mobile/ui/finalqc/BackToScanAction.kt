/*
 * Zero-argument callback that forwards to the view model's backToScan.
 */
package com.example.dpp_lite_mobile.ui.finalqc

internal class BackToScanAction(
    private val receiver: FinalQcViewModel
) : () -> Unit {
    override fun invoke() = receiver.backToScan()
}
