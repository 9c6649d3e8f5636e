/*
 * Shows a section title from a string resource, bold and in the primary colour.
 */
package com.example.dpp_lite_mobile.ui.admin

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/** The title of a section of a home screen. */
@Composable
fun SectionHeader(titleRes: Int) {
    // With 20dp above and 8dp below, the title sits nearer its own section than the one before it,
    // and the 16dp sides match ManageGroupCard's inset.
    Text(
        text = stringResource(titleRes),
        modifier = Modifier.padding(start = 16.dp, end = 16.dp, top = 20.dp, bottom = 8.dp),
        style = MaterialTheme.typography.titleSmall,
        fontWeight = FontWeight.Bold,
        color = MaterialTheme.colorScheme.primary,
    )
}
