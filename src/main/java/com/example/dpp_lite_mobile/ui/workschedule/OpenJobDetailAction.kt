/*
 * Builds a no-argument handler that passes only the job's id, not the whole DTO, to the view
 * model's openDetail.
 */
package com.example.dpp_lite_mobile.ui.workschedule

import com.example.dpp_lite_mobile.network.FgbWorkJobDto

/**
 * Öffnet die Detailansicht des Auftrags.
 */
internal class OpenJobDetailAction(
    private val viewModel: FgbWorkJobsViewModel,
    private val job: FgbWorkJobDto
) : () -> Unit {
    override fun invoke() = viewModel.openDetail(job.id)
}
