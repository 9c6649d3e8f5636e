package com.example.dpp_lite_mobile.ui.lb

import androidx.annotation.StringRes
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.example.dpp_lite_mobile.R

/** The line-board screens' delete confirmation; it can't be dismissed while the call runs. */
@Composable
fun LbConfirmDialog(
    @StringRes titleRes: Int,
    body: String,
    submitting: Boolean,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = { if (!submitting) onDismiss() },
        title = { Text(stringResource(titleRes)) },
        text = { Text(body) },
        confirmButton = {
            TextButton(onClick = onConfirm, enabled = !submitting) {
                Text(stringResource(R.string.lb_accounts_delete_confirm), color = MaterialTheme.colorScheme.error)
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss, enabled = !submitting) { Text(stringResource(R.string.lb_accounts_cancel)) }
        },
    )
}
