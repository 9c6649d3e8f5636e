/*
 * Callable wrapper that triggers the view model's refresh when invoked.
 */
package com.example.dpp_lite_mobile.ui.lb

internal class LbGarmentsRefreshAction(private val viewModel: LbGarmentsViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.refresh()
    }
}
