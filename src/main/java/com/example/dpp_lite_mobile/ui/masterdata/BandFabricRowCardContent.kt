/*
 * Lays out one band fabric DTO as a card body: a header row holding the identifier above the bold
 * name, with a menu at the end, then label and value rows built with MasterDetailRow. Composition,
 * color and last stock-in each produce a row only when they are non-blank. Width and stock always
 * produce a row, formatted by bandFabricLengthText from paired metre and yard values.
 */
package com.example.dpp_lite_mobile.ui.masterdata

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.example.dpp_lite_mobile.R
import com.example.dpp_lite_mobile.network.BandFabricComponentDto

// Card body for one band fabric row: identifier and name with the row menu,
// followed by the detail rows.
@Composable
private fun BandFabricRowCardContent(
    dto: BandFabricComponentDto,
    onDetail: () -> Unit,
    onStockIn: () -> Unit,
    onSetSku: () -> Unit,
    onEdit: () -> Unit,
) {
    // End padding is 4dp rather than 16dp, so the trailing menu sits close to the card edge.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, top = 12.dp, end = 4.dp, bottom = 14.dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.Top,
        ) {
            // weight(1f) gives this text column all the width the menu leaves free, keeping the
            // menu at the row end.
            Column(modifier = Modifier.weight(1f).padding(top = 2.dp)) {
                Text(
                    text = dto.identifier,
                    style = MaterialTheme.typography.labelMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                Spacer(modifier = Modifier.height(2.dp))
                Text(
                    text = dto.name,
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold,
                    color = MaterialTheme.colorScheme.onSurface,
                )
            }
            // The four callbacks are passed positionally, so their order must match the menu's
            // parameter order.
            BandFabricRowMenu(onDetail, onStockIn, onSetSku, onEdit)
        }
        Spacer(modifier = Modifier.height(10.dp))
        // Composition is checked only for blank text, while color is nullable and needs both a
        // null and a blank check.
        if (dto.composition.isNotBlank()) {
            MasterDetailRow(
                label = stringResource(R.string.band_fabric_list_label_composition),
                value = dto.composition,
            )
        }
        dto.color?.takeIf { it.isNotBlank() }?.let {
            MasterDetailRow(
                label = stringResource(R.string.band_fabric_list_label_color),
                value = it,
            )
        }
        MasterDetailRow(
            label = stringResource(R.string.band_fabric_list_label_width),
            value = bandFabricLengthText(dto.widthM, dto.widthYards),
        )
        MasterDetailRow(
            label = stringResource(R.string.band_fabric_list_label_stock),
            value = bandFabricLengthText(dto.meters, dto.yards),
        )
        // Shown only when the timestamp is non-blank. With lastStockInMeters set to 12.5, the
        // value reads as the formatted date, then " · +", then formatLength(12.5), then " m".
        // Without it, only the date is shown.
        dto.lastStockInAt?.takeIf { it.isNotBlank() }?.let { at ->
            val inMt = dto.lastStockInMeters
            val lastInText = if (inMt != null) {
                "${formatStockInDateTime(at)} · +${LengthConvert.formatLength(inMt)} m"
            } else {
                formatStockInDateTime(at)
            }
            MasterDetailRow(
                label = stringResource(R.string.band_fabric_list_label_last_stock_in),
                value = lastInText,
            )
        }
    }
}
