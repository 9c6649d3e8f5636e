/*
 * Packages the view model's confirmDelete call as a no-argument callback object that can be passed
 * wherever a function is expected.
 */
package com.example.dpp_lite_mobile.ui.admin

internal class ConfirmDeleteAction(private val viewModel: GroupsViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.confirmDelete()
    }
}
