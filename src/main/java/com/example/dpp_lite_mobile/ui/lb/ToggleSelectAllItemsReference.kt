/*
 * Calls the view model's toggleSelectAllItems each time it is invoked, taking no arguments.
 */
package com.example.dpp_lite_mobile.ui.lb

internal class ToggleSelectAllItemsReference(private val vm: LbTasksViewModel) : () -> Unit {
    override fun invoke() = vm.toggleSelectAllItems()
}
