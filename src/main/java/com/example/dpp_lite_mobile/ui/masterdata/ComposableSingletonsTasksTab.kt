/*
 * Holds small composable lambdas for slot parameters: button labels, menu labels and icons, field
 * labels and a QC badge, with text read from string resources. Because each is a top-level val,
 * every caller reuses the same lambda instance rather than building a new one on each
 * recomposition. None holds state, so the order of use does not matter.
 */
package com.example.dpp_lite_mobile.ui.masterdata

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.example.dpp_lite_mobile.R

/**
 * The RowScope receiver matches button content slots, which lay out their content in a row.
 */
internal val retryButtonLabel: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.master_data_retry))
}

internal val createFabLabel: @Composable () -> Unit = {
    Text(text = stringResource(R.string.master_data_create_fab_label))
}

/**
 * A null contentDescription makes the icon decorative for screen readers, so accessible meaning
 * must come from the paired label.
 */
internal val createFabIcon: @Composable () -> Unit = {
    Icon(imageVector = Icons.Filled.Add, contentDescription = null)
}

internal val moreActionsIcon: @Composable () -> Unit = {
    Icon(imageVector = Icons.Filled.MoreVert, contentDescription = null)
}

internal val editActionLabel: @Composable () -> Unit = {
    Text(text = stringResource(R.string.master_data_action_edit))
}

internal val editActionIcon: @Composable () -> Unit = {
    Icon(imageVector = Icons.Filled.Edit, contentDescription = null)
}

internal val deleteActionLabel: @Composable () -> Unit = {
    Text(text = stringResource(R.string.master_data_action_delete))
}

internal val deleteActionIcon: @Composable () -> Unit = {
    Icon(imageVector = Icons.Filled.Delete, contentDescription = null)
}

/**
 * Has the same RowScope shape as the retry label, so both fit the same kind of button slot.
 */
internal val cancelButtonLabel: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.master_data_cancel))
}

internal val equipmentFieldLabel: @Composable () -> Unit = {
    Text(text = stringResource(R.string.task_field_equipment))
}

internal val equipmentDropdownIcon: @Composable () -> Unit = {
    Icon(imageVector = Icons.Filled.ArrowDropDown, contentDescription = null)
}

internal val equipmentFreeEntryLabel: @Composable () -> Unit = {
    Text(text = stringResource(R.string.task_equipment_free_entry))
}

/**
 * The text colour is a fixed ARGB value rather than one from the MaterialTheme colour scheme, so
 * it does not change with the theme. The typography still comes from the theme.
 */
internal val qcBadge: @Composable () -> Unit = {
    Text(
        text = stringResource(R.string.task_qc_badge),
        modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
        color = Color(0xFF1B5E20),
        fontWeight = FontWeight.SemiBold,
        style = MaterialTheme.typography.labelSmall
    )
}
