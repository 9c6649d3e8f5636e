/*
 * Draws one shop as a tappable card. The whole card calls onSelect, and the caller decides which
 * shop is selected and passes that back as selected, so the card keeps no state of its own.
 */
package com.example.dpp_lite_mobile.ui.common

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.dpp_lite_mobile.network.FgbShopDto

/** A selectable shop row: name, identifier, address and phone; the selected one is outlined. */
@Composable
fun ShopCard(shop: FgbShopDto, onSelect: () -> Unit, selected: Boolean) {
    // A selected card gets a primary-container fill with a 2dp primary border; any other gets a
    // white fill with the 1dp grey card border.
    Card(
        onClick = onSelect,
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp),
        colors = CardDefaults.cardColors(
            containerColor = if (selected) MaterialTheme.colorScheme.primaryContainer else qcCardFill,
        ),
        border = BorderStroke(if (selected) 2.dp else 1.dp, if (selected) MaterialTheme.colorScheme.primary else qcCardBorder),
    ) {
        Column(Modifier.padding(12.dp)) {
            Text(shop.name, style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.SemiBold, color = qcStrongText)
            // A blank identifier or address is left out rather than shown as an empty line; the
            // phone may be null as well as blank.
            if (shop.identifier.isNotBlank()) {
                Text(shop.identifier, style = MaterialTheme.typography.bodySmall, color = qcMutedText)
            }
            if (shop.address.isNotBlank()) {
                Text(shop.address, style = MaterialTheme.typography.bodySmall, color = qcMutedText)
            }
            shop.phone?.takeIf { it.isNotBlank() }?.let {
                Text(it, style = MaterialTheme.typography.bodySmall, color = qcMutedText)
            }
        }
    }
}
