/*
 * Invoking it calls the view model's refresh, as LbGarmentsRefreshAction does.
 */
package com.example.dpp_lite_mobile.ui.lb

internal class LbGarmentsRefreshAction2(private val viewModel: LbGarmentsViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.refresh()
    }
}
