package com.example.dpp_lite_mobile.ui.lb

/**
 * Callback that reloads the schedule list through the view model's refresh.
 */
internal class LbRefreshAction(private val viewModel: LbLayeringViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.refresh()
    }
}
