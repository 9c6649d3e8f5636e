/*
 * Renders a modal dialog in which the user enters a stock amount in a chosen length unit and a
 * stock-in date, then hands the amount, converted to meters, back through onConfirm. The amount
 * text, unit and date are held in local remembered state, so each time the dialog enters
 * composition they start empty and in meters. Each recomposition recomputes the meter value from
 * the current text and unit. That value drives both the equivalence hint and the confirm callback.
 * While isLoading is true, both input fields, both buttons and outside dismissal are disabled.
 */
package com.example.dpp_lite_mobile.ui.masterdata

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.dpp_lite_mobile.R

/**
 * The label and optional error come from the AddStock state; onConfirm receives the nullable meter
 * amount and the date text exactly as entered.
 */
@Composable
private fun BandFabricAddStockDialog(
    state: BandFabricDialogState.AddStock,
    isLoading: Boolean,
    onConfirm: (Double?, String) -> Unit,
    onCancel: () -> Unit
) {
    // These are remembered with no keys, so the entries survive recomposition but are not reset
    // when a new state object arrives for the same dialog.
    val amountState = remember { mutableStateOf("") }
    val unitState = remember { mutableStateOf(LengthUnit.METERS) }
    val dateState = remember { mutableStateOf("") }
    // Commas become dots before parsing, so "1,5" is treated like "1.5". The confirm lambda is
    // remembered keyed on this value, so a click always sends the meter amount of the text
    // currently shown.
    val amountMeters = BandFabricUnitPolicy.meterAmount(amountState.value.replace(",", "."), unitState.value)
    AlertDialog(
        onDismissRequest = { if (!isLoading) onCancel() },
        title = {
            Text(
                text = stringResource(R.string.band_fabric_dialog_add_stock_title),
                fontWeight = FontWeight.SemiBold
            )
        },
        text = {
            Column {
                Text(
                    text = state.labelDisplay,
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.bodyMedium
                )
                Spacer(Modifier.height(12.dp))
                MeasurementField(
                    label = R.string.band_fabric_add_stock_amount,
                    value = amountState.value,
                    unit = unitState.value,
                    enabled = !isLoading,
                    onValueChange = { text ->
                        amountState.value = text
                    },
                    onUnitChange = remember { { next ->
                        // Keep the entered amount equivalent when the unit switches
                        amountState.value = convertLengthText(amountState.value, unitState.value, next)
                        // The conversion above reads the old unit from unitState, so the unit may
                        // only change after the text is rewritten. Swapping these steps would
                        // convert from the new unit to itself. The keyless remember works because
                        // both state holders are read at call time.
                        unitState.value = next
                    } }
                )
                // The hint appears only for non-meter units and only when meterAmount yields a
                // value, so text that cannot be parsed shows no hint.
                if (unitState.value != LengthUnit.METERS && amountMeters != null) {
                    Text(
                        text = "= ${LengthConvert.formatLength(amountMeters)} m",
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
                Spacer(Modifier.height(8.dp))
                StockInDateTimeField(
                    value = dateState.value,
                    onValueChange = { text ->
                        dateState.value = text
                    },
                    enabled = !isLoading,
                    label = stringResource(R.string.stock_in_date_label),
                    defaultNowText = stringResource(R.string.stock_in_default_now)
                )
                // The error kind is mapped to a string resource with masterDataErrorRes and shown
                // below the date field.
                if (state.errorKind != null) {
                    Spacer(Modifier.height(8.dp))
                    Text(
                        text = stringResource(state.errorKind.masterDataErrorRes()),
                        color = MaterialTheme.colorScheme.error,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }
        },
        confirmButton = {
            TextButton(
                onClick = remember(onConfirm, amountMeters) {
                    { onConfirm(amountMeters, dateState.value) }
                },
                enabled = !isLoading && amountState.value.isNotBlank()
            ) {
                // While isLoading is true the spinner replaces the label and the button is
                // disabled. Otherwise the button is enabled only for non-blank text, even when
                // that text yields a null meter amount.
                if (isLoading) {
                    CircularProgressIndicator(Modifier.size(16.dp), strokeWidth = 2.dp)
                } else {
                    Text(stringResource(R.string.master_data_add_stock_confirm))
                }
            }
        },
        dismissButton = {
            TextButton(
                onClick = onCancel,
                enabled = !isLoading
            ) {
                Text(stringResource(R.string.cancel))
            }
        }
    )
}
