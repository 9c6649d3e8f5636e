/*
 * Wraps a view model as a function that forwards the chosen job to selectJob.
 */
package com.example.dpp_lite_mobile.ui.workcontrol

import com.example.dpp_lite_mobile.network.FgbWorkJobDto

/** 计划选择回调 */
private class SelectJobRef(
    private val viewModel: RecordWorkerViewModel,
) : (FgbWorkJobDto) -> Unit {
    override fun invoke(job: FgbWorkJobDto) = viewModel.selectJob(job)
}
