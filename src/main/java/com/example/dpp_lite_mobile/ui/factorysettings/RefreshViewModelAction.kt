/*
 * No-argument action that calls refresh on the given view model when invoked.
 */
package com.example.dpp_lite_mobile.ui.factorysettings

private class RefreshViewModelAction(
    private val viewModel: FactorySettingsViewModel
) : () -> Unit {
    override fun invoke() = viewModel.refresh()
}
