/*
 * Draws one row of a lazy country list as full-width clickable text, highlighting the row whose
 * code equals normalizedSelected. Tapping the row reports that option's code through a remembered
 * CountryOptionClick.
 */
package com.example.dpp_lite_mobile.ui.factorysettings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
private fun LazyItemScope.CountryPickerItem(
    index: Int,
    items: List<CountryOption>,
    normalizedSelected: String,
    onSelect: (String) -> Unit
) {
    // index must lie within items, or the lookup throws.
    val option = items[index]
    // Exact string match, so the selection must already be in the same form as the option codes.
    val isSelected = option.code == normalizedSelected
    Text(
        text = option.label,
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = remember(onSelect, option) {
                // Keyed on onSelect and option, so the same handler instance survives
                // recompositions until either one changes.
                CountryOptionClick(onSelect, option)
            })
            .padding(vertical = 12.dp),
        style = MaterialTheme.typography.bodyMedium,
        color = if (isSelected) {
            MaterialTheme.colorScheme.primary
        } else {
            MaterialTheme.colorScheme.onSurface
        },
        fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal
    )
}
