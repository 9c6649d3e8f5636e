/*
 * Wraps a view model as a no-argument function that calls loadJobs.
 */
package com.example.dpp_lite_mobile.ui.workcontrol

/** 加载计划回调 */
private class LoadJobsRef(
    private val viewModel: RecordWorkerViewModel,
) : () -> Unit {
    override fun invoke() = viewModel.loadJobs()
}
