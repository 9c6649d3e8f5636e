/*
 * Draws the account at a given list position as a full-width outlined card, and a click on it
 * passes that account to onSelect. The list and callback are fixed at construction, and each call
 * to invoke with a lazy-list index reads one entry.
 */
package com.example.dpp_lite_mobile.ui.workcontrol

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.dpp_lite_mobile.network.AccountDto

// Renders one worker account as a clickable card in the worker list.
class ItemsContentAdapter(
    private val items: List<Any?>,
    private val onSelect: (AccountDto) -> Unit
) {
    @Composable
    fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // Throws ClassCastException when the entry is null or not an AccountDto, and index must
        // lie within items.
        val dto = items[index] as AccountDto
        // Zero elevation leaves only the 1 dp border to outline the card.
        Card(
            modifier = Modifier.fillMaxWidth().clickable { onSelect(dto) },
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
            elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
            border = BorderStroke(1.dp, WorkerCardBorder)
        ) {
            // Id comes before the name: id 7 with name X shows "[7] X".
            Text("[${dto.id}] ${dto.name}")
        }
    }
}
