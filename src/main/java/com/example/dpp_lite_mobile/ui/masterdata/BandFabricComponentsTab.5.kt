/*
 * Renders a scrolling form that creates or edits a band fabric record, and keeps each field's text
 * in saveable state keyed by the record id. When a width or stock unit changes, the text is
 * re-expressed in the new unit. The texts are normalized again when Save is pressed, and if
 * normalization throws, the typed text is kept. Initial stock and its in-date appear only on
 * create, while edit mode shows the stored meters and yards as read-only current stock. Save packs
 * every field into a BandFabricFormInput for onSave, and Cancel or an enabled back press calls
 * onCancel.
 */
package com.example.dpp_lite_mobile.ui.masterdata

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.example.dpp_lite_mobile.R
import com.example.dpp_lite_mobile.ui.theme.appButtonShape

/**
 * The readOnly flag disables every field and both buttons. A non-null kind adds an error line
 * above the buttons.
 */
@Composable
private fun BandFabricFormContent(
    mode: BandFabricFormMode,
    readOnly: Boolean,
    kind: MasterDataErrorKind?,
    onSave: (BandFabricFormInput) -> Unit,
    onCancel: () -> Unit
) {
    // The back handler is active only while the form is editable, so in readOnly mode a back press
    // is left to any handler further out.
    BackHandler(enabled = !readOnly) { onCancel() }
    // The safe cast leaves dto null in create mode, which is why every initializer below falls
    // back to an empty string.
    val dto = (mode as? BandFabricFormMode.Edit)?.item
    val isCreate = mode is BandFabricFormMode.Create
    // Every rememberSaveable below uses this key, so opening a record with a different id throws
    // away the text typed for the previous one. All create sessions share the "create" key.
    val formKey = dto?.id ?: "create"

    // 各フィールドの入力値。編集モードでは既存値で初期化する。
    val identifier = rememberSaveable(formKey) {
        mutableStateOf(dto?.internalIdentifier.orEmpty())
    }
    val name = rememberSaveable(formKey) { mutableStateOf(dto?.name.orEmpty()) }
    val composition = rememberSaveable(formKey) {
        // Stored newlines are shown as the two characters backslash and n, so multi-line
        // compositions fit in one text field.
        mutableStateOf(dto?.composition?.replace("\n", "\\n").orEmpty())
    }
    val color = rememberSaveable(formKey) { mutableStateOf(dto?.color.orEmpty()) }
    val width = rememberSaveable(formKey) {
        // In edit mode, the stored width and its stored unit are turned into input text by
        // bandFabricInputFromStored. In create mode, the field starts empty.
        mutableStateOf(dto?.let { bandFabricInputFromStored(it.width, it.widthUnit) }.orEmpty())
    }
    val widthUnit = rememberSaveable(formKey) {
        // The width unit always starts at DEFAULT_UNIT, in edit mode too. The stored widthUnit is
        // used only by the conversion above.
        mutableStateOf(BandFabricFormDefaults.DEFAULT_UNIT)
    }
    // Initial stock starts blank even when editing, because it is shown and sent only on create.
    val initialStock = rememberSaveable(formKey) { mutableStateOf("") }
    val initialStockUnit = rememberSaveable(formKey) { mutableStateOf(BandFabricFormDefaults.DEFAULT_UNIT) }
    val initialStockInDate = rememberSaveable(formKey) { mutableStateOf(dto?.initialStockInDate.orEmpty()) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            stringResource(
                if (isCreate) R.string.band_fabric_form_title_create
                else R.string.band_fabric_form_title_edit
            ),
            style = MaterialTheme.typography.headlineSmall
        )
        Spacer(Modifier.height(16.dp))

        FormField(R.string.band_fabric_field_identifier, identifier.value, { identifier.value = it }, editable = !readOnly)
        FormField(R.string.band_fabric_field_name, name.value, { name.value = it }, editable = !readOnly)
        FormField(
            R.string.band_fabric_field_composition,
            composition.value,
            { composition.value = it },
            editable = !readOnly,
            hintRes = R.string.band_fabric_field_composition_hint
        )
        FormField(R.string.band_fabric_field_color, color.value, { color.value = it }, editable = !readOnly)

        MeasurementField(
            labelRes = R.string.band_fabric_field_width,
            value = width.value,
            unit = widthUnit.value,
            editable = !readOnly,
            onValueChange = { width.value = it },
            onUnitChange = { next ->
                // 単位切り替え時は入力中の幅も新しい単位で解釈し直す。
                width.value = runCatching {
                    // If the conversion throws, the typed text stays as it is while the unit still
                    // switches to next.
                    bandFabricNormalizedInputValue(width.value.trim(), next)
                }.getOrDefault(width.value)
                widthUnit.value = next
            }
        )

        if (isCreate) {
            MeasurementField(
                labelRes = R.string.band_fabric_field_initial_stock,
                value = initialStock.value,
                unit = initialStockUnit.value,
                editable = !readOnly,
                onValueChange = { initialStock.value = it },
                onUnitChange = { next ->
                    initialStock.value = runCatching {
                        // The stock amount is re-expressed in the new unit the same way as the
                        // width, keeping the raw text on failure.
                        bandFabricNormalizedInputValue(initialStock.value.trim(), next)
                    }.getOrDefault(initialStock.value)
                    initialStockUnit.value = next
                }
            )
            val dateLabel = stringResource(R.string.band_fabric_field_initial_stock_in_date)
            BandFabricDateField(
                label = dateLabel,
                value = initialStockInDate.value,
                enabled = !readOnly
            ) { next ->
                initialStockInDate.value = next
            }
        } else {
            // The else branch covers edit mode. Current stock is displayed but cannot be changed
            // here, and a missing meters or yards value shows as 0.0.
            Spacer(Modifier.height(8.dp))
            MasterDetailRow(
                label = stringResource(R.string.band_fabric_field_current_stock),
                value = bandFabricLengthText(
                    dto?.meters ?: 0.0,
                    dto?.yards ?: 0.0
                )
            )
            Text(
                stringResource(R.string.band_fabric_stock_read_only_hint),
                modifier = Modifier.padding(
                    start = 4.dp,
                    top = 2.dp,
                    bottom = 4.dp
                ),
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }

        // The kind value is turned into a string resource by masterDataErrorRes. The message is
        // shown in the error colour until the caller passes null.
        if (kind != null) {
            Spacer(Modifier.height(8.dp))
            Text(
                stringResource(masterDataErrorRes(kind)),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.error
            )
        }

        Spacer(Modifier.height(20.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.End
        ) {
            // Cancel calls onCancel directly and does not save anything.
            OutlinedButton(onClick = onCancel, enabled = !readOnly, shape = appButtonShape) {
                Text(stringResource(R.string.app_action_cancel))
            }
            Spacer(Modifier.width(8.dp))
            Button(
                onClick = {
                    // 数値入力は保存時にだけ解釈する。
                    val normalizedWidth = runCatching {
                        bandFabricNormalizedInputValue(width.value.trim(), widthUnit.value)
                    }.getOrDefault(width.value.trim())
                    val normalizedInitial = runCatching {
                        bandFabricNormalizedInputValue(initialStock.value.trim(), initialStockUnit.value)
                    }.getOrDefault(initialStock.value.trim())
                    onSave(
                        BandFabricFormInput(
                            id = dto?.id,
                            internalIdentifier = identifier.value,
                            name = name.value,
                            composition = composition.value,
                            color = color.value,
                            widthText = normalizedWidth,
                            widthUnit = widthUnit.value,
                            initialStockText = if (isCreate) normalizedInitial else "",
                            initialStockUnit = initialStockUnit.value,
                            initialStockInDate = if (isCreate) initialStockInDate.value.trim() else ""
                        )
                    )
                },
                shape = appButtonShape,
                enabled = !readOnly
            ) {
                // The label reads Cancel when readOnly is set, but the button is disabled in that
                // state, so onSave cannot be reached.
                Text(stringResource(if (readOnly) R.string.app_action_cancel else R.string.app_action_save))
            }
        }
    }
}
