/*
 * Click handler that writes its job into the shared taskSelectorJob state. Any composable that
 * reads that state then recomposes with the newly selected job.
 */
package com.example.dpp_lite_mobile.ui.workschedule

import androidx.compose.runtime.MutableState

import com.example.dpp_lite_mobile.network.FgbWorkJobDto

internal class TodayTaskSelectClick(
    private val job: FgbWorkJobDto,
    private val taskSelectorJob: MutableState<FgbWorkJobDto?>,
) : Function0<Unit> {
    override fun invoke() {
        taskSelectorJob.value = job
    }
}
