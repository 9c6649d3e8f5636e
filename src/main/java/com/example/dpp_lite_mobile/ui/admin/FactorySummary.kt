package com.example.dpp_lite_mobile.ui.admin

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.example.dpp_lite_mobile.R
import com.example.dpp_lite_mobile.ui.factorysettings.FACTORY_SETTINGS_FIELD_COUNT
import com.example.dpp_lite_mobile.ui.factorysettings.FactorySettingsUiState
import com.example.dpp_lite_mobile.ui.factorysettings.configuredFieldCount
import com.example.dpp_lite_mobile.ui.factorysettings.operationModeDisplay

/** The factory settings card's summary: settings configured, the operation mode and whether QC is on. */
@Composable
fun FactorySummary(state: FactorySettingsUiState) {
    val settings = state.settings
    val text = when {
        settings == null && state.loadError != null -> stringResource(R.string.admin_counts_error)
        settings == null -> stringResource(R.string.factory_loading)
        else -> listOf(
            stringResource(R.string.factory_card_summary, configuredFieldCount(settings), FACTORY_SETTINGS_FIELD_COUNT),
            stringResource(R.string.factory_field_operation_mode) + ": " + operationModeDisplay(settings.operationMode).text,
            stringResource(R.string.factory_field_qc_enabled) + ": " + stringResource(
                if (settings.qcEnabled == true) R.string.factory_value_enabled else R.string.factory_value_disabled,
            ),
        ).joinToString("\n")
    }
    Text(text, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
}
