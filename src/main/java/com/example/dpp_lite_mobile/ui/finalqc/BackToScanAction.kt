package com.example.dpp_lite_mobile.ui.finalqc

private class BackToScanAction(
    private val receiver: FinalQcViewModel
) : () -> Unit {
    /**
     * Same target as ReturnToScanAction; both end in backToScan.
     */
    override fun invoke() = receiver.backToScan()
}
