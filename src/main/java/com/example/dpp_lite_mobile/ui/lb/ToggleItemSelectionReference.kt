/*
 * Forwards an item id to the view model's toggleItemSelection for that item.
 */
package com.example.dpp_lite_mobile.ui.lb

internal class ToggleItemSelectionReference(private val vm: LbTasksViewModel) : (String) -> Unit {
    override fun invoke(itemId: String) = vm.toggleItemSelection(itemId)
}
