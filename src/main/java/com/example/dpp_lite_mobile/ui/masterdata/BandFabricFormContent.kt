/*
 * Two Compose UIs for band-fabric master data: a create/edit form and an add-stock dialog. The
 * form gathers text fields plus width and initial length, then packs them as strings into a
 * BandFabricFormInput for onSave. The dialog parses an amount into meters and passes it with a
 * comment to onConfirm. Lengths are kept as text in the selected unit: a unit switch rewrites the
 * text through convertLengthText, and reading a value goes through lengthTextToMeters. The caller
 * supplies the saving flag and error; while saving, the buttons are disabled and a spinner
 * replaces the confirm label.
 */
package com.example.dpp_lite_mobile.ui.masterdata

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.example.dpp_lite_mobile.R
import com.example.dpp_lite_mobile.network.BandFabricComponentDto

import java.time.LocalDate

/**
 * In create mode the meters value comes from the initial-length input; in edit mode the existing
 * initial?.meters is sent back reformatted, so stock is never edited here.
 */
@Composable
internal fun BandFabricFormContent(
    initial: BandFabricComponentDto?,
    isSaving: Boolean,
    error: MasterDataErrorKind?,
    onSave: (BandFabricFormInput) -> Unit,
    onCancel: () -> Unit,
) {
    // Without an existing component the form creates a new one and asks for its initial stock.
    val isCreate = initial == null

    // remember has no key, so these fields are seeded from initial only on first composition; a
    // different initial passed later does not reset them.
    val identifier = remember { mutableStateOf(initial?.identifier ?: "") }
    val name = remember { mutableStateOf(initial?.name ?: "") }
    val composition = remember { mutableStateOf(initial?.composition ?: "") }
    val color = remember { mutableStateOf(initial?.color ?: "") }

    // A null, zero or negative stored width starts as a blank field rather than "0"; a positive
    // width is shown in meters via trimNumber.
    val widthText = remember {
        mutableStateOf(
            initial?.widthM?.takeIf { it > 0.0 }?.let { trimNumber(it) } ?: "",
        )
    }
    // Starts in meters because widthM is stored in meters, so the seeded text and the unit agree.
    val widthUnit = remember { mutableStateOf(LengthUnit.METERS) }
    // Starts blank even in edit mode, where the field is hidden and this value is never read.
    val initialLengthText = remember { mutableStateOf("") }
    val initialLengthUnit = remember { mutableStateOf(LengthUnit.METERS) }
    // Defaults to today's ISO yyyy-MM-dd string; in edit mode the stored date is kept and sent
    // back unchanged, because the date field is not shown.
    val stockInDate = remember { mutableStateOf(initial?.initialStockInDate ?: LocalDate.now().toString()) }

    Column(
        modifier = Modifier
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // No retry action is offered here; the user retries by pressing save again.
        if (error != null) {
            MasterDataErrorBanner(error = error, onRetry = null)
        }
        // A field is flagged only when it is blank, no save is in flight and an error is present,
        // so empty fields are not marked red before the first failed save.
        OutlinedTextField(
            value = identifier.value,
            onValueChange = { identifier.value = it },
            label = { Text(stringResource(R.string.master_data_band_identifier_label)) },
            singleLine = true,
            isError = identifier.value.isBlank() && isSaving.not() && error != null,
            modifier = Modifier.fillMaxWidth(),
        )
        OutlinedTextField(
            value = name.value,
            onValueChange = { name.value = it },
            label = { Text(stringResource(R.string.master_data_band_name_label)) },
            singleLine = true,
            isError = name.value.isBlank() && isSaving.not() && error != null,
            modifier = Modifier.fillMaxWidth(),
        )
        OutlinedTextField(
            value = composition.value,
            onValueChange = { composition.value = it },
            label = { Text(stringResource(R.string.master_data_band_composition_label)) },
            singleLine = true,
            isError = composition.value.isBlank() && isSaving.not() && error != null,
            modifier = Modifier.fillMaxWidth(),
        )
        OutlinedTextField(
            value = color.value,
            onValueChange = { color.value = it },
            label = { Text(stringResource(R.string.master_data_band_color_label)) },
            singleLine = true,
            isError = color.value.isBlank() && isSaving.not() && error != null,
            modifier = Modifier.fillMaxWidth(),
        )

        // The unit change converts the text using the old unit before storing the new one;
        // reversing the two assignments would convert from the wrong unit. The row is flagged only
        // for non-blank text that fails to parse after an error has been reported.
        LengthInputRow(
            label = stringResource(R.string.master_data_band_width_label),
            textValue = widthText.value,
            onTextChange = { widthText.value = it },
            selectedUnit = widthUnit.value,
            onUnitChange = { next ->
                widthText.value = convertLengthText(widthText.value, widthUnit.value, next)
                widthUnit.value = next
            },
            isError = lengthTextToMeters(widthText.value, widthUnit.value) == null &&
                widthText.value.isNotBlank() &&
                error != null,
        )

        if (isCreate) {
            // Edit mode doesn't allow changing the fabric's initial stock.
            LengthInputRow(
                label = stringResource(R.string.master_data_band_initial_label),
                textValue = initialLengthText.value,
                onTextChange = { initialLengthText.value = it },
                selectedUnit = initialLengthUnit.value,
                onUnitChange = { next ->
                    initialLengthText.value = convertLengthText(
                        initialLengthText.value, initialLengthUnit.value, next,
                    )
                    initialLengthUnit.value = next
                },
                isError = lengthTextToMeters(initialLengthText.value, initialLengthUnit.value) == null &&
                    initialLengthText.value.isNotBlank() &&
                    error != null,
            )
            // Shown only when creating; the value is still sent in edit mode, where it is the
            // untouched initial date.
            BandFabricDateField(
                label = stringResource(R.string.master_data_field_date),
                value = stockInDate.value,
                enabled = true,
                onChange = { stockInDate.value = it },
            )
        }

        Spacer(modifier = Modifier.height(8.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Cancel is blocked during a save so the form cannot be left mid-request.
            TextButton(onClick = onCancel, enabled = isSaving.not()) {
                Text(stringResource(R.string.master_data_cancel))
            }
            Spacer(modifier = Modifier.width(8.dp))
            // Save is enabled whatever the field contents, so validation happens wherever onSave
            // leads. Unparsable or blank lengths become an empty string rather than blocking the
            // click.
            Button(
                onClick = {
                    val widthMeters = lengthTextToMeters(widthText.value, widthUnit.value)
                    val initialLengthMeters = if (isCreate) {
                        // Blank or unparsable text yields null, which is sent as "".
                        lengthTextToMeters(initialLengthText.value, initialLengthUnit.value)
                    } else {
                        // isCreate is false here, so initial is non-null; the stored meters pass
                        // through trimNumber, and a null stored value becomes "".
                        initial?.meters
                    }
                    onSave(
                        BandFabricFormInput(
                            identifier = identifier.value,
                            name = name.value,
                            composition = composition.value,
                            color = color.value,
                            widthM = widthMeters?.let { trimNumber(it) } ?: "",
                            meters = initialLengthMeters?.let { trimNumber(it) } ?: "",
                            initialStockInDate = stockInDate.value,
                        ),
                    )
                },
                enabled = isSaving.not(),
            ) {
                // The spinner is drawn in onPrimary so it stays visible on the filled button while
                // saving.
                if (isSaving) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(16.dp),
                        color = MaterialTheme.colorScheme.onPrimary,
                        strokeWidth = 2.dp,
                    )
                } else {
                    Text(stringResource(R.string.master_data_save))
                }
            }
        }
    }
}

/**
 * Small modal that lets the operator type a positive amount (in the selected [LengthUnit])
 * plus a comment for the given fabric.
 * Confirm is disabled while parsed meters are null, non-positive, or `fabricUpdating` is true.
 */
@Composable
internal fun BandFabricAddStockDialog(
    fabricIdentifier: String,
    fabricUpdating: Boolean,
    error: MasterDataErrorKind?,
    onConfirm: (Double, String) -> Unit,
    onDismiss: () -> Unit,
) {
    // Local dialog state; it resets each time the dialog leaves and re-enters composition.
    val amountText = remember { mutableStateOf("") }
    val unit = remember { mutableStateOf(LengthUnit.METERS) }
    // Null until the user types; it is sent as "" when untouched.
    val comment = remember { mutableStateOf<String?>(null) }
    // Recomputed on every recomposition from the current text and unit, so the confirm button's
    // enabled state follows typing immediately.
    val meters = lengthTextToMeters(amountText.value, unit.value)

    // Back presses and outside taps are ignored while an update runs, so the dialog stays open
    // until the caller clears fabricUpdating.
    androidx.compose.material3.AlertDialog(
        onDismissRequest = { if (fabricUpdating.not()) onDismiss() },
        confirmButton = {
            androidx.compose.material3.Button(
                onClick = { onConfirm(meters ?: 0.0, comment.value ?: "") },
                enabled = fabricUpdating.not() && meters != null && meters > 0.0,
            ) {
                if (fabricUpdating) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(16.dp),
                        color = MaterialTheme.colorScheme.onPrimary,
                        strokeWidth = 2.dp,
                    )
                } else {
                    Text(stringResource(R.string.master_data_add_stock_submit))
                }
            }
        },
        dismissButton = {
            androidx.compose.material3.TextButton(
                onClick = onDismiss,
                enabled = fabricUpdating.not(),
            ) {
                Text(stringResource(R.string.master_data_cancel))
            }
        },
        title = { Text(stringResource(R.string.master_data_add_stock_title)) },
        text = {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Plain label telling the operator which fabric receives the stock.
                Text(fabricIdentifier)
                if (error != null) {
                    MasterDataErrorBanner(error = error, onRetry = null)
                }
                LengthInputRow(
                    label = stringResource(R.string.master_data_add_stock_amount_label),
                    textValue = amountText.value,
                    onTextChange = { amountText.value = it },
                    selectedUnit = unit.value,
                    onUnitChange = { next ->
                        amountText.value = convertLengthText(amountText.value, unit.value, next)
                        unit.value = next
                    },
                    isError = meters == null && amountText.value.isNotBlank(),
                )
                // Multi-line, so longer stock notes can wrap; it has no validation and may be left
                // empty.
                androidx.compose.material3.OutlinedTextField(
                    value = comment.value ?: "",
                    onValueChange = { comment.value = it },
                    label = { Text(stringResource(R.string.master_data_add_stock_comment_label)) },
                    singleLine = false,
                    modifier = Modifier.fillMaxWidth(),
                )
            }
        },
    )
}
