/*
 * Forwards an item id and a target index to the view model's moveItem.
 */
package com.example.dpp_lite_mobile.ui.lb

internal class MoveItemReference(private val vm: LbTasksViewModel) : (String, Int) -> Unit {
    override fun invoke(itemId: String, targetIndex: Int) = vm.moveItem(itemId, targetIndex)
}
