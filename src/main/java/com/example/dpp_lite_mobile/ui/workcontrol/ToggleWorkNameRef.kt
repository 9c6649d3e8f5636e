/*
 * Wraps a view model as a function that forwards a work name to toggleWorkName.
 */
package com.example.dpp_lite_mobile.ui.workcontrol

/** 作业名称切换回调 */
private class ToggleWorkNameRef(
    private val viewModel: RecordWorkerViewModel,
) : (String) -> Unit {
    override fun invoke(workName: String) = viewModel.toggleWorkName(workName)
}
