/*
 * Draws one lazy-list row for a work name, with a checkbox and a label. The checked state is read
 * from the shared UI state's selected names. Tapping the row and toggling the checkbox both send
 * that same name to the toggle callback.
 */
package com.example.dpp_lite_mobile.ui.workcontrol

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class TaskItemContent(
    private val items: List<String>,
    private val onToggle: (String) -> Unit,
    private val state: RecordWorkerUiState
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, and an out-of-range index throws.
        val s = items[index]
        Row(
            Modifier
                .fillMaxWidth()
                .clickable { onToggle(s) }
                .padding(horizontal = 8.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // Checked is computed from state on every composition rather than kept locally, so the
            // checkbox shows only what selectedWorkNames holds.
            val checked = s in state.selectedWorkNames
            Checkbox(checked = checked, onCheckedChange = { onToggle(s) })
            Spacer(Modifier.width(8.dp))
            // Weight 1f lets the label take the width left over after the checkbox and spacer.
            Text(s, modifier = Modifier.weight(1f))
        }
    }
}
