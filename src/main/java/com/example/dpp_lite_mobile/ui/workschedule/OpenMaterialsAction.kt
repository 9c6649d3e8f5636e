/*
 * Builds a no-argument handler that passes the whole captured job to the view model's
 * openMaterials when it is invoked.
 */
package com.example.dpp_lite_mobile.ui.workschedule

import com.example.dpp_lite_mobile.network.FgbWorkJobDto

/**
 * Öffnet die Materialien des Auftrags.
 */
internal class OpenMaterialsAction(
    private val viewModel: FgbWorkJobsViewModel,
    private val job: FgbWorkJobDto
) : () -> Unit {
    override fun invoke() = viewModel.openMaterials(job)
}
