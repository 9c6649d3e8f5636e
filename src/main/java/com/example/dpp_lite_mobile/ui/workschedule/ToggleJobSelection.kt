package com.example.dpp_lite_mobile.ui.workschedule

import androidx.compose.runtime.MutableState

import com.example.dpp_lite_mobile.network.FgbWorkJobDto

/**
 * Checkbox: nimmt den Auftrag in die Auswahl auf oder entfernt ihn daraus.
 */
internal class ToggleJobSelection(
    private val job: FgbWorkJobDto,
    private val selectedDelegate: MutableState<Set<String>>
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        // Assigning a new set makes the state change observable. Adding an id already present, or
        // removing an absent one, leaves the content unchanged.
        selectedDelegate.value = if (checked) {
            selectedDelegate.value + job.id
        } else {
            selectedDelegate.value - job.id
        }
    }
}
