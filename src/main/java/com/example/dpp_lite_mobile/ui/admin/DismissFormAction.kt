/*
 * Turns the held view model's form dismissal into a plain no-argument callback.
 */
package com.example.dpp_lite_mobile.ui.admin

/**
 * Function reference to [AccountsViewModel.dismissForm].
 */
internal class DismissFormAction(private val viewModel: AccountsViewModel) :
    Function0<Unit> {
    override fun invoke() {
        viewModel.dismissForm()
    }
}
