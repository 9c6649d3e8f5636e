/*
 * Builds the item lambda for a lazy list of log entries, where each row gets an action that stores
 * its entry in the shared selection state.
 */
package com.example.dpp_lite_mobile.ui.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.example.dpp_lite_mobile.data.ApiLogEntry

fun ApiLogItemContent(
    items: List<ApiLogEntry>,
    selectedState: MutableState<ApiLogEntry?>
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val entry = items[index]
    EntryRow(entry, SelectEntryAction(entry, selectedState))
}
