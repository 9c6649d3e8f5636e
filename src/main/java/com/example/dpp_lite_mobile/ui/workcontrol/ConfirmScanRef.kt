/*
 * Wraps a view model as a no-argument function that calls confirmScan.
 */
package com.example.dpp_lite_mobile.ui.workcontrol

/** 确认扫码回调 */
private class ConfirmScanRef(
    private val viewModel: RecordWorkerViewModel,
) : () -> Unit {
    override fun invoke() = viewModel.confirmScan()
}
