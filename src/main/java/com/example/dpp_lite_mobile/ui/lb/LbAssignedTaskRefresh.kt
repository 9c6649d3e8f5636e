/*
 * Adapts the view model's refresh into a no-argument function value.
 */
package com.example.dpp_lite_mobile.ui.lb

/** Yenileme eylemi: [LbAssignedTaskViewModel.refresh] çağırır. */
private class LbAssignedTaskRefresh(private val vm: LbAssignedTaskViewModel) :
    () -> Unit {
    override fun invoke() {
        vm.refresh()
    }
}
