/*
 * A no-argument callback that only forwards to the view model's select-all toggle.
 */
package com.example.dpp_lite_mobile.ui.lb

internal class ToggleSelectAllAction(
    private val vm: LbIroningViewModel,
) : () -> Unit {
    override fun invoke() {
        vm.toggleSelectAll()
    }
}
