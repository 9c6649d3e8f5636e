package com.example.dpp_lite_mobile.ui.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.example.dpp_lite_mobile.R

/** Max length for the optional "Other" note. */
const val WASTE_TREATMENT_NOTE_MAX = 500

/**
 * Resolve a stored waste-method string back to a [WasteTreatment]: a fixed entry by exact match,
 * otherwise (a custom value) [WasteTreatment.OTHER].
 */
fun wasteTreatmentOf(saved: String?): WasteTreatment? {
    val s = saved?.trim().orEmpty()
    if (s.isEmpty()) return null
    // The comparison is exact and case-sensitive on the trimmed value. An "Other" note typed as
    // "Recycling" therefore reloads as RECYCLING, not OTHER.
    return WasteTreatment.entries.firstOrNull { it.stored == s } ?: WasteTreatment.OTHER
}

/** The "Other" free-text note to pre-fill the field, or "" for a fixed entry / unset value. */
fun wasteTreatmentNoteOf(saved: String?): String = when (wasteTreatmentOf(saved)) {
    // The whole saved string, trimmed, becomes the note. Unmatched text is the only way back to
    // OTHER.
    WasteTreatment.OTHER -> saved?.trim().orEmpty()
    else -> ""
}

/** The string to persist: the fixed value, or the note when "Other" (null if no note given). */
fun storedWasteTreatment(treatment: WasteTreatment?, note: String): String? = when (treatment) {
    null -> null
    // A blank note stores null, so OTHER without text reloads as unset. That is why
    // wasteTreatmentIncomplete flags this case before saving.
    WasteTreatment.OTHER -> note.trim().ifEmpty { null }
    else -> treatment.stored
}

/** A selected "Other" with no note is incomplete — the user must provide the method. */
fun wasteTreatmentIncomplete(treatment: WasteTreatment?, note: String): Boolean =
    treatment == WasteTreatment.OTHER && note.isBlank()

/**
 * Waste-treatment method picker — the shared dropdown ([CompactDropdownField]) plus, if "Other" is
 * chosen, a free-text field for the method.
 *
 * Controlled: [treatment] is the selected method and [note] the "Other" text.
 */
@Composable
fun WasteTreatmentField(
    treatment: WasteTreatment?,
    note: String,
    onTreatmentChange: (WasteTreatment?) -> Unit,
    onNoteChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    shape: Shape? = null,
) {
    Column(modifier = modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // The first menu item has no label and sets the selection back to null.
        CompactDropdownField(
            treatment?.let { stringResource(it.labelRes) }.orEmpty(),
            Modifier.fillMaxWidth(),
            stringResource(R.string.waste_method_label),
            enabled,
            stringResource(R.string.waste_method_placeholder),
        ) { dismiss ->
            DropdownMenuItem(
                text = {},
                onClick = { onTreatmentChange(null); dismiss() },
            )
            // Menu order follows the enum declaration, so OTHER stays last.
            WasteTreatment.entries.forEach { option ->
                DropdownMenuItem(
                    text = { Text(stringResource(option.labelRes)) },
                    onClick = { onTreatmentChange(option); dismiss() },
                )
            }
        }
        // Switching to a fixed entry hides the note field but leaves note unchanged.
        // storedWasteTreatment ignores it for fixed entries.
        if (treatment == WasteTreatment.OTHER) {
            Spacer(Modifier.height(6.dp))
            // Input is cut to 500 characters on every change, so longer pasted text is truncated
            // rather than rejected.
            OutlinedTextField(
                value = note,
                onValueChange = { onNoteChange(it.take(WASTE_TREATMENT_NOTE_MAX)) },
                modifier = Modifier.fillMaxWidth(),
                enabled = enabled,
                label = {},
                placeholder = {},
                singleLine = true,
                shape = shape ?: OutlinedTextFieldDefaults.shape,
                supportingText = if (note.isBlank()) ({}) else null,
                isError = note.isBlank(),
            )
        }
    }
}
