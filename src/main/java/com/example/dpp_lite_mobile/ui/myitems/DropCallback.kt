/*
 * Callback object that, when invoked, passes the captured item's id to the view model's dropMine.
 */
package com.example.dpp_lite_mobile.ui.myitems

import com.example.dpp_lite_mobile.network.MyItemDto

class DropCallback(
    private val viewModel: MyItemsViewModel,
    private val item: MyItemDto,
) : () -> Unit {
    override fun invoke() {
        viewModel.dropMine(item.id)
    }
}
