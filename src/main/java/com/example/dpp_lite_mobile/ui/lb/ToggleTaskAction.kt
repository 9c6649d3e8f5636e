/*
 * A no-argument callback that calls the view model's toggle with the bound task's id.
 */
package com.example.dpp_lite_mobile.ui.lb

import com.example.dpp_lite_mobile.network.LbIroningTaskDto

internal class ToggleTaskAction(
    private val vm: LbIroningViewModel,
    private val task: LbIroningTaskDto,
) : () -> Unit {
    override fun invoke() {
        vm.toggle(task.id)
    }
}
