/*
 * Callable wrapper that asks the view model to load more garments.
 */
package com.example.dpp_lite_mobile.ui.lb

internal class LbGarmentsLoadMoreAction(private val viewModel: LbGarmentsViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.loadMore()
    }
}
