/*
 * Wraps the form view model's catalog load as a no-argument function object.
 */
package com.example.dpp_lite_mobile.ui.lb

internal class LbMaterialFormLoadCatalog(
    private val viewModel: LbMaterialFormViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.loadCatalog()
    }
}
