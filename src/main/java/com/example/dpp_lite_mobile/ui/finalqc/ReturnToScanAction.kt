/*
 * Zero-argument callback forwarding to backToScan, the same target as BackToScanAction.
 */
package com.example.dpp_lite_mobile.ui.finalqc

internal class ReturnToScanAction(
    private val receiver: FinalQcViewModel
) : () -> Unit {
    override fun invoke() = receiver.backToScan()
}
