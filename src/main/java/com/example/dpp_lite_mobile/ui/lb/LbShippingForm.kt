/*
 * Defines composable content lambdas for the LB shipping form: a "new" label, a save label, an
 * add-batch row of icon plus text, a box-ids field label and a delete icon. Each reads its text
 * from string resources when it is composed.
 */
package com.example.dpp_lite_mobile.ui.lb

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.example.dpp_lite_mobile.R

private val newText = @Composable { Text(stringResource(R.string.lb_ship_new)) }

/**
 * Takes a RowScope receiver so it can fill a slot that expects row content; the icon has no
 * content description because the text beside it already labels it.
 */
private val addBatchContent: @Composable RowScope.() -> Unit = {
    Icon(
        Icons.Filled.Add,
        contentDescription = null,
        modifier = Modifier.size(18.dp),
    )
    Spacer(Modifier.width(6.dp))
    Text(stringResource(R.string.lb_ship_add_batch))
}

private val saveText: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.lb_ship_save))
}

/**
 * Tinted with the error colour, and carries its own content description because the lambda shows
 * no text beside the icon.
 */
private val removeBatchIcon = @Composable {
    Icon(
        Icons.Filled.Delete,
        contentDescription = stringResource(R.string.lb_ship_remove_batch),
        modifier = Modifier.size(18.dp),
        tint = MaterialTheme.colorScheme.error,
    )
}

private val fieldBoxIdsText = @Composable { Text(stringResource(R.string.lb_ship_field_box_ids)) }
