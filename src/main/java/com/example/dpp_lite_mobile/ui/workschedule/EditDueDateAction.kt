/*
 * Builds a no-argument handler that writes its job into a MutableState shared with whoever created
 * it.
 */
package com.example.dpp_lite_mobile.ui.workschedule

import androidx.compose.runtime.MutableState

import com.example.dpp_lite_mobile.network.FgbWorkJobDto

/**
 * Merkt den Auftrag zum Bearbeiten der Fälligkeit vor.
 */
internal class EditDueDateAction(
    private val job: FgbWorkJobDto,
    private val dueDateEditForDelegate: MutableState<FgbWorkJobDto?>
) : () -> Unit {
    override fun invoke() {
        // Writing a Compose MutableState notifies its readers, and a repeated call stores the same
        // job again.
        dueDateEditForDelegate.value = job
    }
}
