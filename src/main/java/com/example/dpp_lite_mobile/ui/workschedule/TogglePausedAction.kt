/*
 * Builds a no-argument handler that asks the view model to flip the job's paused flag.
 */
package com.example.dpp_lite_mobile.ui.workschedule

import com.example.dpp_lite_mobile.network.FgbWorkJobDto

/**
 * Schaltet den Pausiert-Status des Auftrags um.
 */
internal class TogglePausedAction(
    private val viewModel: FgbWorkJobsViewModel,
    private val job: FgbWorkJobDto
) : () -> Unit {
    /**
     * The new value comes from the captured job, not from view-model state, e.g. paused true sends
     * false.
     */
    override fun invoke() = viewModel.setPaused(job.id, !job.paused)
}
