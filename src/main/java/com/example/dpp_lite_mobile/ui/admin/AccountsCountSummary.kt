package com.example.dpp_lite_mobile.ui.admin

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.example.dpp_lite_mobile.R

/**
 * The accounts card's summary: how many accounts the viewer manages and, with [includeRoleBreakdown],
 * how many of each staff role.
 */
@Composable
fun AccountsCountSummary(state: AccountsUiState, includeRoleBreakdown: Boolean) {
    val text = when {
        state.isLoading && state.accounts.isEmpty() -> stringResource(R.string.admin_loading_counts)
        state.loadError != null -> stringResource(R.string.admin_counts_error)
        else -> {
            val count = { role: String -> state.accounts.count { it.role == role } }
            val lines = mutableListOf(stringResource(R.string.manage_accounts_cell_count, state.accounts.size))
            if (includeRoleBreakdown) {
                lines += stringResource(R.string.admin_workers_count, count("worker"))
                lines += stringResource(R.string.admin_supervisors_count, count("supervisor"))
                lines += stringResource(R.string.admin_managers_count, count("manager"))
                lines += stringResource(R.string.admin_general_managers_count, count("generalManager"))
            }
            lines.joinToString("\n")
        }
    }
    Text(text, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
}
