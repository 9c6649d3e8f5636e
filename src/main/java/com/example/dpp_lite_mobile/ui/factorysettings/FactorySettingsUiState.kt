package com.example.dpp_lite_mobile.ui.factorysettings

import com.example.dpp_lite_mobile.network.FactorySettings

/**
 * State for the factory settings screen.
 *
 * [loadError] is a failure to load the settings; [saveError] a failure to save a value.
 * [updatingField] is the field whose save is in progress, if any.
 */
data class FactorySettingsUiState(
    val isLoading: Boolean = false,
    val settings: FactorySettings? = null,
    val loadError: FactorySettingsErrorKind? = null,
    val updatingField: FactoryField? = null,
    val saveError: FactorySettingsErrorKind? = null
)
