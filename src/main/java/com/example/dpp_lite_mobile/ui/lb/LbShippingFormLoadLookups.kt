/*
 * Wraps the view model's lookup loading as a no-argument function value.
 */
package com.example.dpp_lite_mobile.ui.lb

internal class LbShippingFormLoadLookups(
    private val viewModel: LbShippingFormViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.loadLookups()
    }
}
