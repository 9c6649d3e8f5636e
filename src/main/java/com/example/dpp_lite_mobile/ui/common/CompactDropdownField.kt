/*
 * Draws a read-only, outlined field of fixed height that opens a DropdownMenu when tapped. The
 * menu's open state is held here. The caller supplies only the menu items, through
 * dropdownContent, which receives a callback that closes the menu. An optional small label sits
 * above the field.
 */
package com.example.dpp_lite_mobile.ui.common

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Height of the app's compact input and dropdown fields. */
val dropdownFieldHeight: Dp = 48.dp

/**
 * A small labelled field that opens a dropdown menu. [value] is shown (or [placeholder] when it is
 * empty); [dropdownContent] lays out the menu items and gets a dismiss action to close the menu.
 */
@Composable
fun CompactDropdownField(
    value: String,
    modifier: Modifier = Modifier,
    label: String? = null,
    enabled: Boolean = true,
    placeholder: String? = null,
    height: Dp = dropdownFieldHeight,
    dropdownContent: @Composable ColumnScope.(dismiss: () -> Unit) -> Unit,
) {
    // The open flag is local to each field. Only a tap on an enabled field sets it; a dismiss
    // request or the dismiss callback clears it.
    var expanded by remember { mutableStateOf(false) }
    Column(modifier = modifier) {
        if (label != null) {
            Text(
                text = label,
                modifier = Modifier.padding(start = 4.dp, bottom = 2.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.labelSmall,
            )
        }
        // The Box makes the field the menu's anchor, so the menu opens at the field.
        Box {
            // clickable sits after border and before padding, so the whole bordered area, padding
            // included, opens the menu. When the field is disabled, taps do nothing.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(height)
                    .border(1.dp, MaterialTheme.colorScheme.outline, RoundedCornerShape(8.dp))
                    .clickable(enabled = enabled) { expanded = true }
                    .padding(start = 12.dp, end = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The placeholder shows only when the value is empty and a placeholder is given;
                // an empty value without one leaves the field blank. Placeholder text and any
                // disabled field use the muted colour.
                val showPlaceholder = value.isEmpty() && placeholder != null
                Text(
                    text = if (showPlaceholder) placeholder.orEmpty() else value,
                    modifier = Modifier.weight(1f),
                    color = if (showPlaceholder || !enabled) MaterialTheme.colorScheme.onSurfaceVariant
                    else MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.bodyMedium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                Icon(Icons.Filled.ArrowDropDown, contentDescription = null)
            }
            DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
                dropdownContent { expanded = false }
            }
        }
    }
}
