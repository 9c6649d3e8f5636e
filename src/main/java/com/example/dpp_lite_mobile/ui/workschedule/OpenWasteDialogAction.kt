/*
 * Builds a no-argument handler that passes the whole captured job to the view model's
 * openWasteDialog when it is invoked.
 */
package com.example.dpp_lite_mobile.ui.workschedule

import com.example.dpp_lite_mobile.network.FgbWorkJobDto

/**
 * Öffnet den Abfall-Dialog für den Auftrag.
 */
internal class OpenWasteDialogAction(
    private val viewModel: FgbWorkJobsViewModel,
    private val job: FgbWorkJobDto
) : () -> Unit {
    override fun invoke() = viewModel.openWasteDialog(job)
}
