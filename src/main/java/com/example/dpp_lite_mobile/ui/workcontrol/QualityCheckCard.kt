/*
 * Provides a full-width, clickable entry card for QC screens. The caller chooses the container and
 * content colours and an optional border, and passes the title as a string resource. The card
 * holds a scanner icon beside that title. retailQcBlue is a colour a caller can pass in.
 */
package com.example.dpp_lite_mobile.ui.workcontrol

import androidx.annotation.StringRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/** The blue of the retail QC entry. */
val retailQcBlue = Color(0xFF1565C0)

/** A full-width entry card to a QC screen: a scanner icon and its [title], in the given colours. */
@Composable
fun QualityCheckCard(
    @StringRes title: Int,
    containerColor: Color,
    contentColor: Color,
    border: BorderStroke?,
    onClick: () -> Unit,
) {
    // Card's onClick overload makes the whole card one click target, with Material's ripple and
    // button semantics.
    Card(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = containerColor, contentColor = contentColor),
        border = border,
    ) {
        Row(
            modifier = Modifier.padding(20.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // contentDescription is null, so screen readers skip the icon and read only the title;
            // the icon is tinted by the card's contentColor.
            Icon(Icons.Filled.QrCodeScanner, contentDescription = null)
            // title must be a string resource id; it is resolved at each composition, so it
            // follows the current locale.
            Text(stringResource(title), style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
        }
    }
}
