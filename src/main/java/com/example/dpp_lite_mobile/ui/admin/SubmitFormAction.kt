/*
 * Turns the held view model's form submission into a one-argument callback that passes each
 * AccountFormInput straight through.
 */
package com.example.dpp_lite_mobile.ui.admin

/**
 * Function reference to [AccountsViewModel.submitForm].
 */
internal class SubmitFormAction(private val viewModel: AccountsViewModel) :
    Function1<AccountFormInput, Unit> {
    override fun invoke(input: AccountFormInput) {
        viewModel.submitForm(input)
    }
}
