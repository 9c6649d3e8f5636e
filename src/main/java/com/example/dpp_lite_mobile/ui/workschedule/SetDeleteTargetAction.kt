/*
 * Builds a no-argument handler that records its job as the delete target in a shared MutableState.
 */
package com.example.dpp_lite_mobile.ui.workschedule

import androidx.compose.runtime.MutableState

import com.example.dpp_lite_mobile.network.FgbWorkJobDto

/**
 * Merkt den Auftrag als Löschziel vor.
 */
internal class SetDeleteTargetAction(
    private val job: FgbWorkJobDto,
    private val deleteTargetDelegate: MutableState<FgbWorkJobDto?>
) : () -> Unit {
    override fun invoke() {
        // This replaces any earlier target, and writing the state notifies its Compose readers.
        deleteTargetDelegate.value = job
    }
}
