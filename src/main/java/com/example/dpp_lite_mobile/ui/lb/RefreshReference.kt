/*
 * Invokable wrapper that forwards a call to the view model's refresh.
 */
package com.example.dpp_lite_mobile.ui.lb

class RefreshReference(private val viewModel: LbAccountsViewModel) {
    operator fun invoke() {
        viewModel.refresh()
    }
}
