/*
 * Click action that writes its entry into the shared selected-entry state, replacing any previous
 * selection.
 */
package com.example.dpp_lite_mobile.ui.settings

import androidx.compose.runtime.MutableState
import com.example.dpp_lite_mobile.data.ApiLogEntry

internal class SelectEntryAction(
    private val entry: ApiLogEntry,
    private val selected: MutableState<ApiLogEntry?>
) : () -> Unit {
    override fun invoke() {
        selected.value = entry
    }
}
