/*
 * Binds one job to the hard-delete callback, giving a click handler that takes no arguments.
 */
package com.example.dpp_lite_mobile.ui.workschedule

import com.example.dpp_lite_mobile.network.FgbWorkJobDto

/**
 * Endgültig löschen.
 */
internal class DeletedJobHardDeleteAction(
    private val onHardDelete: (FgbWorkJobDto) -> Unit,
    private val job: FgbWorkJobDto
) : () -> Unit {
    override fun invoke() = onHardDelete(job)
}
