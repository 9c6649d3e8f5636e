/*
 * Passes each new query string straight to the view model's setQuery.
 */
package com.example.dpp_lite_mobile.ui.lb

internal class LbGarmentsQueryReference(private val viewModel: LbGarmentsViewModel) : (String) -> Unit {
    override fun invoke(it: String) {
        viewModel.setQuery(it)
    }
}
