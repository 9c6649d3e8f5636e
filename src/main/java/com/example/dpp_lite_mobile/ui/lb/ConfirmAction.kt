/*
 * A no-argument callback that only forwards to the view model's confirm call.
 */
package com.example.dpp_lite_mobile.ui.lb

internal class ConfirmAction(
    private val vm: LbIroningViewModel,
) : () -> Unit {
    override fun invoke() {
        vm.confirm()
    }
}
