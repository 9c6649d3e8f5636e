/*
 * Turns raw factory settings values into SettingDisplay labels for the settings screen, and counts
 * how many of the eight tracked fields are filled in. Each per-field function maps its known codes
 * to localized string resources, uses the unset placeholder for null, and shows any other code as
 * its raw text. The display functions are composable because they read string resources, so they
 * must run during composition; configuredFieldCount is a plain function.
 */
package com.example.dpp_lite_mobile.ui.factorysettings

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.example.dpp_lite_mobile.R
import com.example.dpp_lite_mobile.network.FactorySettings

/** Total number of fields counted by [configuredFieldCount]. */
const val FACTORY_SETTINGS_FIELD_COUNT = 8

/** Number of configured fields in the loaded settings (0 when there are no settings). */
fun configuredFieldCount(settings: FactorySettings?): Int = with(settings) {
    // Because with is inline, this return exits configuredFieldCount itself, so null settings
    // yield 0.
    if (this == null) return 0
    // Only null counts as unset here, so a blank string still counts as configured; with just
    // factoryName and countryCode set, the result is 2.
    var count = 0
    if (factoryName != null) count++
    if (facilityNumber != null) count++
    if (countryCode != null) count++
    if (workerType != null) count++
    if (paymentBasis != null) count++
    if (weeklyWorkingHours != null) count++
    if (ageConfirmation != null) count++
    if (employmentContract != null) count++
    count
}

/** The country label for the saved code, or the unset placeholder when there is no label. */
@Composable
fun countryDisplay(countryCode: String?): SettingDisplay {
    // Whenever countryLabel yields null, the placeholder is returned early.
    val name = countryLabel(countryCode) ?: return unsetDisplay()
    return SettingDisplay(name, isUnset = false)
}

/**
 * Codes are matched exactly, so a differently cased code such as "LINE_BATCH" falls through to the
 * raw-text branch.
 */
@Composable
fun operationModeDisplay(operationMode: String?): SettingDisplay = when (operationMode) {
    "line_batch" -> SettingDisplay(stringResource(R.string.factory_value_line_batch), false)
    "finished_garment_batch" ->
        SettingDisplay(stringResource(R.string.factory_value_finished_garment_batch), false)
    // An unrecognized code such as "custom_mode" is shown as "custom_mode" with isUnset false; an
    // empty string is also shown as set, unlike in freeTextDisplay.
    null -> unsetDisplay()
    else -> SettingDisplay(operationMode, false)
}

/**
 * "piece_rate" here maps to the worker label, while the same code in paymentBasisDisplay maps to a
 * different resource.
 */
@Composable
fun workerTypeDisplay(workerType: String?): SettingDisplay = when (workerType) {
    "contracted" -> SettingDisplay(stringResource(R.string.factory_value_contracted), false)
    "informal" -> SettingDisplay(stringResource(R.string.factory_value_informal), false)
    "piece_rate" -> SettingDisplay(stringResource(R.string.factory_value_piece_rate_worker), false)
    null -> unsetDisplay()
    else -> SettingDisplay(workerType, false)
}

@Composable
fun paymentBasisDisplay(paymentBasis: String?): SettingDisplay = when (paymentBasis) {
    "monthly_fixed" ->
        SettingDisplay(stringResource(R.string.factory_value_monthly_fixed), false)
    "piece_rate" ->
        SettingDisplay(stringResource(R.string.factory_value_piece_rate_payment), false)
    "hourly" -> SettingDisplay(stringResource(R.string.factory_value_hourly), false)
    null -> unsetDisplay()
    else -> SettingDisplay(paymentBasis, false)
}

/**
 * "UNKNOWN" is a saved answer with its own label and isUnset false, distinct from null, which
 * shows the placeholder.
 */
@Composable
fun weeklyHoursDisplay(weeklyHours: String?): SettingDisplay = when (weeklyHours) {
    "LEQ_40HRS" -> SettingDisplay(stringResource(R.string.factory_value_leq_40hrs), false)
    "BTW_41_48HRS" -> SettingDisplay(stringResource(R.string.factory_value_btw_41_48hrs), false)
    "GT_48HRS" -> SettingDisplay(stringResource(R.string.factory_value_gt_48hrs), false)
    "UNKNOWN" -> SettingDisplay(stringResource(R.string.factory_value_hours_unknown), false)
    null -> unsetDisplay()
    else -> SettingDisplay(weeklyHours, false)
}

/**
 * As with weekly hours, "UNKNOWN" is treated as a set value, and only null gives the placeholder.
 */
@Composable
fun ageConfirmationDisplay(ageConfirmation: String?): SettingDisplay = when (ageConfirmation) {
    "18PLUS_ONLY" -> SettingDisplay(stringResource(R.string.factory_value_18plus_only), false)
    "MIXED" -> SettingDisplay(stringResource(R.string.factory_value_mixed), false)
    "UNKNOWN" -> SettingDisplay(stringResource(R.string.factory_value_age_unknown), false)
    null -> unsetDisplay()
    else -> SettingDisplay(ageConfirmation, false)
}

/**
 * The same pattern applies here: known codes get resources, and any other non-null code is shown
 * as raw text.
 */
@Composable
fun employmentContractDisplay(employmentContract: String?): SettingDisplay =
    when (employmentContract) {
        "YES_FORMAL" ->
            SettingDisplay(stringResource(R.string.factory_value_yes_formal), false)
        "NO_CONTRACT" ->
            SettingDisplay(stringResource(R.string.factory_value_no_contract), false)
        "UNKNOWN" ->
            SettingDisplay(stringResource(R.string.factory_value_contract_unknown), false)
        null -> unsetDisplay()
        else -> SettingDisplay(employmentContract, false)
    }

/** Free-text fields: blank/absent reads as the unset placeholder. */
@Composable
fun freeTextDisplay(text: String?): SettingDisplay =
    if (text.isNullOrBlank()) unsetDisplay() else SettingDisplay(text, false)

/**
 * This is the only display built with isUnset = true, which marks a value as not set.
 */
@Composable
fun unsetDisplay(): SettingDisplay = SettingDisplay(stringResource(R.string.factory_not_set), true)
