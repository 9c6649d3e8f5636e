/*
 * Turns a task card's action into a no-argument function that reopens history entries and
 * completes current tasks.
 */
package com.example.dpp_lite_mobile.ui.lb

import com.example.dpp_lite_mobile.network.LbAssignedTaskDto

internal class LbAssignedTaskAction(
    private val history: Boolean,
    private val vm: LbAssignedTaskViewModel,
    private val dto: LbAssignedTaskDto,
) : () -> Unit {
    override fun invoke() {
        if (history) {
            vm.reopen(dto.id, dto.isQcTask)
        } else {
            vm.complete(dto.id)
        }
    }
}
