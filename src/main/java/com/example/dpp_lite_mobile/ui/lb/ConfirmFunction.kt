/*
 * Wraps the view model's confirm call as a no-argument function value.
 */
package com.example.dpp_lite_mobile.ui.lb

/** Bound reference to [LbBartackViewModel.confirm]. */
private class ConfirmFunction(private val vm: LbBartackViewModel) : () -> Unit {
    override fun invoke() {
        vm.confirm()
    }
}
