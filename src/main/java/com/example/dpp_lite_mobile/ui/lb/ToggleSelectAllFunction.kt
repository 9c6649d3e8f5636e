/*
 * Wraps the view model's toggleSelectAll as a no-argument function value for callbacks.
 */
package com.example.dpp_lite_mobile.ui.lb

/** Bound reference to [LbBartackViewModel.toggleSelectAll]. */
internal class ToggleSelectAllFunction(private val vm: LbBartackViewModel) : () -> Unit {
    override fun invoke() {
        vm.toggleSelectAll()
    }
}
