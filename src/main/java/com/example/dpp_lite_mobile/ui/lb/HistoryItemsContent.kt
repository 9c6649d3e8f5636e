/*
 * Draws one row of a lazy stock-event history list, with the event's short date and time on the
 * left and its amount, with a plus sign and unit, on the right. The list passes only an index,
 * which the class resolves against the items list it holds, so that list must be the one the lazy
 * list was built from.
 */
package com.example.dpp_lite_mobile.ui.lb

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.dpp_lite_mobile.ui.common.qcMutedText

/** One stock-in event of the history list: when it happened and what it added, in [unitRes]. */
class HistoryItemsContent(
    private val items: List<LbStockEventRow>,
    @StringRes private val unitRes: Int,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must be a valid index into items, or get throws.
        val row = items[index]
        Row(
            modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) makes the date take all the width the amount text leaves, which pushes
            // the amount to the row's end.
            Text(
                text = shortDateTime(row.occurredAt),
                modifier = Modifier.weight(1f),
                color = qcMutedText,
                style = MaterialTheme.typography.bodySmall,
            )
            // The plus sign is always prepended, so amount 5 with a unit string of kg shows as +5
            // kg.
            Text(
                text = "+${row.amount} ${stringResource(unitRes)}",
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
    }
}
