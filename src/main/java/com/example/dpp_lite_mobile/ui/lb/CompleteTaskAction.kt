/*
 * A no-argument callback that asks the view model to complete one bound task by its id.
 */
package com.example.dpp_lite_mobile.ui.lb

import com.example.dpp_lite_mobile.network.LbIroningTaskDto

internal class CompleteTaskAction(
    private val vm: LbIroningViewModel,
    private val task: LbIroningTaskDto,
) : () -> Unit {
    override fun invoke() {
        vm.complete(task.id)
    }
}
