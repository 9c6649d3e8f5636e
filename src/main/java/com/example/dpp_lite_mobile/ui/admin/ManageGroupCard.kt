/*
 * Wraps one section's cells in a full-width Card, inset 16dp at each side, and lays the caller's
 * children out in a padded Column whose scope the content lambda receives.
 */
package com.example.dpp_lite_mobile.ui.admin

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** The card that groups a section's cells on a home screen. */
@Composable
fun ManageGroupCard(content: @Composable ColumnScope.() -> Unit) {
    Card(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
        // The content is handed straight to Column, so children stack with no extra spacing.
        Column(modifier = Modifier.padding(12.dp), content = content)
    }
}
