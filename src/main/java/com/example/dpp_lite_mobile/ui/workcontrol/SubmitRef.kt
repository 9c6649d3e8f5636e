/*
 * Wraps a view model as a no-argument function that calls submit.
 */
package com.example.dpp_lite_mobile.ui.workcontrol

/** 提交回调 */
private class SubmitRef(
    private val viewModel: RecordWorkerViewModel,
) : () -> Unit {
    override fun invoke() = viewModel.submit()
}
