/*
 * Binds one deleted job to the restore callback, giving a no-argument handler that forwards that
 * job when it is invoked.
 */
package com.example.dpp_lite_mobile.ui.workschedule

import com.example.dpp_lite_mobile.network.FgbWorkJobDto

/**
 * Stellt den gelöschten Auftrag wieder her.
 */
internal class DeletedJobRestoreAction(
    private val onRestore: (FgbWorkJobDto) -> Unit,
    private val job: FgbWorkJobDto
) : () -> Unit {
    override fun invoke() = onRestore(job)
}
