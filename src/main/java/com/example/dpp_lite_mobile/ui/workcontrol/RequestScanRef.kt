/*
 * Wraps a view model as a no-argument function that calls requestScan.
 */
package com.example.dpp_lite_mobile.ui.workcontrol

/** 请求扫码回调 */
private class RequestScanRef(
    private val viewModel: RecordWorkerViewModel,
) : () -> Unit {
    override fun invoke() = viewModel.requestScan()
}
