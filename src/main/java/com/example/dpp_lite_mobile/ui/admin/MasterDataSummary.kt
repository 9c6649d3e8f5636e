/*
 * Chooses one text for the master data card from its flags and counts, and shows it in a muted
 * body style.
 */
package com.example.dpp_lite_mobile.ui.admin

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.example.dpp_lite_mobile.R

/** The master data card's summary: how many textiles, components and garments there are. */
@Composable
fun MasterDataSummary(
    textilesCount: Int,
    componentsCount: Int,
    garmentsCount: Int,
    isLoading: Boolean,
    hasError: Boolean,
    isEmpty: Boolean,
) {
    // The order of the branches sets priority: an error wins even when counts exist.
    val text = when {
        hasError -> stringResource(R.string.master_data_card_error)
        // The loading text shows only while there is no data. For example, isLoading=true with
        // isEmpty=false falls through to the counts, so a reload keeps the numbers on screen.
        isLoading && isEmpty -> stringResource(R.string.master_data_card_loading)
        // With no data and no load running, the empty message shows; otherwise the three counts
        // are joined by newlines into one Text.
        isEmpty -> stringResource(R.string.master_data_empty)
        else -> listOf(
            stringResource(R.string.master_data_textiles_count, textilesCount),
            stringResource(R.string.master_data_components_count, componentsCount),
            stringResource(R.string.master_data_garments_count, garmentsCount),
        ).joinToString("\n")
    }
    Text(text, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
}
