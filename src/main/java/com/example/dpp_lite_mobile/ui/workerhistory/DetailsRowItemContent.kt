/*
 * Renders one details-list entry: invoke reads the WorkerHistoryRow at the given index, builds a
 * click handler from the view model and that row, and wraps DetailsTabRowContent in a full-width
 * Card with surface color, zero elevation and a 1 dp WhPillBorder outline.
 */
package com.example.dpp_lite_mobile.ui.workerhistory

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.dpp_lite_mobile.network.WorkerHistoryRow

// Clickable card shown for one row of the details list.
internal class DetailsRowItemContent(
    @JvmField val items: List<WorkerHistoryRow>,
    @JvmField val vm: WorkerHistoryViewModel,
) {
    @Composable
    fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // The index must lie within items, or this lookup throws IndexOutOfBoundsException.
        val row = items[index]
        // Keyed on vm and row, so recompositions reuse one handler until either changes.
        val onClick = remember(vm, row) {
            DetailsTabOpenDetail(vm, row)
        }
        val modifier = Modifier
            .fillMaxWidth()
            .clickable(
                onClick = onClick,
            )
        Card(
            modifier = modifier,
            colors = CardDefaults
                .cardColors(
                    containerColor = MaterialTheme
                        .colorScheme
                        .surface,
                ),
            elevation = CardDefaults
                .cardElevation(
                    defaultElevation = 0.dp,
                ),
            border = BorderStroke(
                width = 1.dp,
                color = WhPillBorder,
            ),
        ) {
            // The card's ColumnScope is passed as the receiver for the row content.
            DetailsTabRowContent(row)(this)
        }
    }
}
