/*
 * Shows one clickable outlined card that takes an equal share of its Row's width, stacking an
 * icon, a title looked up from a string resource id and, when given, a description. It can only be
 * called inside a RowScope, because it needs weight().
 */
package com.example.dpp_lite_mobile.ui.admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/** A cell of a home screen's grid (half a row): icon, title and an optional description. */
@Composable
fun RowScope.ManageGridCell(
    icon: ImageVector,
    title: Int,
    onClick: () -> Unit,
    description: String? = null,
    iconTint: Color = MaterialTheme.colorScheme.primary,
    enabled: Boolean = true,
) {
    // With weight(1f), weighted siblings split the row's width evenly, so two cells in one row get
    // half each; enabled also stops the card from taking clicks.
    OutlinedCard(onClick = onClick, enabled = enabled, modifier = Modifier.weight(1f)) {
        Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            // A disabled cell ignores iconTint and uses the outline colour. The null
            // contentDescription leaves the title text to carry the meaning.
            Icon(icon, contentDescription = null, tint = if (enabled) iconTint else MaterialTheme.colorScheme.outline, modifier = Modifier.size(28.dp))
            Text(stringResource(title), style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.SemiBold)
            // A null description drops the line, but an empty string still adds an empty Text.
            if (description != null) {
                Text(description, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }
    }
}
