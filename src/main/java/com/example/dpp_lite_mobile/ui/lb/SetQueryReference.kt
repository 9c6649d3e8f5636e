/*
 * Invokable wrapper that forwards the search text to the view model's setQuery.
 */
package com.example.dpp_lite_mobile.ui.lb

class SetQueryReference(private val viewModel: LbAccountsViewModel) {
    operator fun invoke(query: String) {
        viewModel.setQuery(query)
    }
}
