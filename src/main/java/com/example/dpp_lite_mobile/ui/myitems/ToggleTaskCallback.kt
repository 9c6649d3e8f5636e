/*
 * Two-argument callback that passes a task id and its new completed flag, with the captured item's
 * id, to toggleTask.
 */
package com.example.dpp_lite_mobile.ui.myitems

import com.example.dpp_lite_mobile.network.MyItemDto

class ToggleTaskCallback(
    private val viewModel: MyItemsViewModel,
    private val item: MyItemDto,
) : (String, Boolean) -> Unit {
    override fun invoke(taskId: String, completed: Boolean) {
        viewModel.toggleTask(item.id, taskId, completed)
    }
}
