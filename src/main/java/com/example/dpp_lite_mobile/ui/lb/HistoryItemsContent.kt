package com.example.dpp_lite_mobile.ui.lb

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.dpp_lite_mobile.ui.common.qcMutedText

class HistoryItemsContent(
    private val items: List<LbStockEventRow>,
    private val unitRes: Int
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(p1: LazyItemScope, p2: Int, p3: Composer, p4: Int) {
        var dirty: Int
        // Low bits of p4 report whether p1 changed; when unset, ask the composer (4 changed, 2
        // unchanged).
        if (p4 and 6 == 0) {
            dirty = p4 or if (p3.changed(p1)) 4 else 2
        } else {
            dirty = p4
        }
        // Same check for the index p2 in the next bit group: 32 changed, 16 unchanged.
        if (p4 and 48 == 0) {
            dirty = dirty or if (p3.changed(p2)) 32 else 16
        }
        // Masked value 146 means no argument changed and no forced recompose; only then may
        // skipping apply.
        if (dirty and 147 == 146 && p3.skipping) {
            p3.skipToGroupEnd()
            return
        }
        // This early-return path never starts a trace event, so the start and end below stay
        // paired.
        if (isTraceInProgress()) {
            traceEventStart(-632812321, dirty, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)")
        }
        // p2 must be a valid index into items, or get throws.
        val row = items.get(p2)
        val rowContent: @Composable () -> Unit = {
            Row(
                modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = shortDateTime(row.occurredAt),
                    modifier = Modifier.weight(1f),
                    color = qcMutedText,
                    style = MaterialTheme.typography.bodySmall
                )
                // For example, amount 5 shows as "+5 " followed by the unit string.
                Text(
                    text = "+${row.amount} ${stringResource(unitRes)}",
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        }
        // A composable lambda compiles to (Composer, Int) -> Unit, so it runs on the composer passed in here
        @Suppress("UNCHECKED_CAST")
        val runRow = rowContent as (Composer, Int) -> Unit
        // Passing 0 as the flags gives no change information to the row content.
        runRow(p3, 0)
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
