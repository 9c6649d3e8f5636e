/*
 * Shows factory settings loaded by a view model: a completion banner, then eight editable fields,
 * namely two free-text fields, a country chosen in a searchable dialog, and five single-choice
 * fields drawn as rows of pills. Each edit goes straight to a view-model setter. While the view
 * model's updatingField names a field, that field's card shows a spinner and locks its inputs. The
 * screen calls refresh once on entry, shows a spinner or a retry panel only while no settings are
 * loaded, and turns save errors into a toast before asking the view model to dismiss them.
 */
package com.example.dpp_lite_mobile.ui.factorysettings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.dpp_lite_mobile.R
import com.example.dpp_lite_mobile.network.FactorySettings
import com.example.dpp_lite_mobile.ui.common.AppNavWrapper
import com.example.dpp_lite_mobile.ui.theme.DppLiteMobileTheme
import com.example.dpp_lite_mobile.ui.theme.appButtonShape

/**
 * Turns on edge-to-edge drawing before setting content, then wraps the screen in the app theme and
 * AppNavWrapper; the top-bar back arrow finishes the activity.
 */
class FactorySettingsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            DppLiteMobileTheme {
                AppNavWrapper { FactorySettingsScreen(onBack = { finish() }) }
            }
        }
    }

    companion object {
        /**
         * The intent carries no extras, so everything the screen shows comes from the view model's
         * refresh.
         */
        fun newIntent(context: Context): Intent = Intent(context, FactorySettingsActivity::class.java)
    }
}


/**
 * Fixed colors shared by the cards and the banner; the banner uses the Complete pair once all
 * fields are set and the Incomplete pair otherwise.
 */
private val SettingCardBorder = Color(0xFFE6E8EB)
private val SettingPillBorder = Color(0xFFD5DAE0)
private val BannerIncompleteBg = Color(0xFFFDECEC)
private val BannerIncompleteFg = Color(0xFFC62828)
private val BannerCompleteBg = Color(0xFFE7F6EC)
private val BannerCompleteFg = Color(0xFF2E7D32)

/**
 * The view model defaults to the instance that viewModel() provides for the hosting owner, so its
 * state outlives recomposition; a caller can pass its own instead.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FactorySettingsScreen(
    onBack: () -> Unit,
    viewModel: FactorySettingsViewModel = viewModel()
) {
    val state by viewModel.state.collectAsState()
    val context = LocalContext.current

    // Keyed on Unit, so refresh runs once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { viewModel.refresh() }

    // The message is resolved here because stringResource is composable and cannot be called
    // inside the effect's coroutine.
    val saveErrorMsg = state.saveError?.let { stringResource(errorMessageRes(it)) }
    // Keyed on the message text, so each new error restarts the effect and shows one toast; if
    // dismissSaveError clears saveError, the key becomes null and the restarted effect does
    // nothing.
    LaunchedEffect(saveErrorMsg) {
        if (saveErrorMsg != null) {
            Toast.makeText(context, saveErrorMsg, Toast.LENGTH_SHORT).show()
            viewModel.dismissSaveError()
        }
    }

    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.factory_settings_title)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                    }
                }
            )
        }
    ) { innerPadding ->
        Box(Modifier.fillMaxSize().padding(innerPadding)) {
            // Branch order matters: the spinner and the error panel appear only while settings is
            // null, so a reload or a failed reload over loaded data keeps the list on screen. When
            // no branch matches, the box stays empty.
            when {
                state.isLoading && state.settings == null -> {
                    CircularProgressIndicator(Modifier.align(Alignment.Center))
                }

                state.loadError != null && state.settings == null -> {
                    Column(
                        modifier = Modifier
                            .align(Alignment.Center)
                            .padding(24.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(
                            text = stringResource(R.string.factory_error),
                            color = MaterialTheme.colorScheme.error
                        )
                        Spacer(Modifier.height(12.dp))
                        // Retry calls the same refresh as the first load.
                        Button(
                            onClick = { viewModel.refresh() },
                            shape = appButtonShape
                        ) { Text(stringResource(R.string.factory_retry)) }
                    }
                }

                state.settings != null -> {
                    SettingsList(state, viewModel)
                }
            }
        }
    }
}

@Composable
private fun SettingsList(state: FactorySettingsUiState, model: FactorySettingsViewModel) {
    // Repeats the caller's non-null check so that settings is non-null for the rest of the
    // function.
    val settings = state.settings ?: return
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .padding(vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // The banner sits above the cards and scrolls with them.
        ConfiguredBanner(settings)

        // Each saving flag is true only for the field that updatingField names, and updatingField
        // holds one value, so at most one card shows a spinner at a time. Both text fields cap
        // input at 128 characters.
        FreeTextCard(
            labelRes = R.string.factory_field_factory_name,
            value = settings.factoryName,
            placeholderRes = R.string.factory_factory_name_placeholder,
            hintRes = R.string.factory_factory_name_hint,
            maxLength = 128,
            saving = state.updatingField == FactoryField.FactoryName,
            onValueChange = { model.setFactoryName(it) }
        )

        FreeTextCard(
            labelRes = R.string.factory_field_facility_number,
            value = settings.facilityNumber,
            placeholderRes = R.string.factory_facility_number_placeholder,
            hintRes = R.string.factory_facility_number_hint,
            maxLength = 128,
            saving = state.updatingField == FactoryField.FacilityNumber,
            onValueChange = { model.setFacilityNumber(it) }
        )

        // The country card hands back null when the user clears the country, and setCountryCode
        // receives that null.
        CountryCard(
            code = settings.countryCode,
            saving = state.updatingField == FactoryField.Country,
            onSelected = { model.setCountryCode(it) }
        )

        // Option lists are rebuilt on each recomposition; their value strings are what the setters
        // receive and what is compared with the stored settings.
        SettingCard(
            labelRes = R.string.factory_field_worker_type,
            options = workerTypeOptions(),
            value = settings.workerType,
            saving = state.updatingField == FactoryField.WorkerType,
            onSelected = { model.setWorkerType(it) }
        )

        SettingCard(
            labelRes = R.string.factory_field_payment_basis,
            options = paymentBasisOptions(),
            value = settings.paymentBasis,
            saving = state.updatingField == FactoryField.PaymentBasis,
            onSelected = { model.setPaymentBasis(it) }
        )

        SettingCard(
            labelRes = R.string.factory_field_weekly_working_hours,
            options = weeklyHoursOptions(),
            value = settings.weeklyWorkingHours,
            saving = state.updatingField == FactoryField.WeeklyWorkingHours,
            onSelected = { model.setWeeklyWorkingHours(it) }
        )

        SettingCard(
            labelRes = R.string.factory_field_age_confirmation,
            options = ageConfirmationOptions(),
            value = settings.ageConfirmation,
            saving = state.updatingField == FactoryField.AgeConfirmation,
            onSelected = { model.setAgeConfirmation(it) }
        )

        SettingCard(
            labelRes = R.string.factory_field_employment_contract,
            options = employmentContractOptions(),
            value = settings.employmentContract,
            saving = state.updatingField == FactoryField.EmploymentContract,
            onSelected = { model.setEmploymentContract(it) }
        )
    }
}

/**
 * Keeps a local draft apart from the stored value and sends it only when Save is pressed, so
 * typing alone never calls the view model.
 */
@Composable
private fun FreeTextCard(
    labelRes: Int,
    value: String?,
    placeholderRes: Int,
    hintRes: Int,
    maxLength: Int,
    saving: Boolean,
    onValueChange: (String) -> Unit,
) {
    // Keyed on value: when the stored value changes, for example after a save or a refresh, the
    // draft resets to it; otherwise the draft survives recomposition and activity recreation.
    var text by rememberSaveable(value) { mutableStateOf(value.orEmpty()) }
    // Only the draft is trimmed before comparing, and null counts as empty. With a stored "Mill
    // A", a draft of "Mill A " counts as unchanged; on an unset field, an empty draft counts as
    // unchanged too.
    val hasChanges = text.trim() != (value ?: "")
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        shape = RoundedCornerShape(14.dp),
        color = MaterialTheme.colorScheme.surface,
        border = BorderStroke(1.dp, SettingCardBorder)
    ) {
        Column(Modifier.padding(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    stringResource(labelRes),
                    modifier = Modifier.weight(1f),
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.SemiBold
                )
                if (saving) {
                    CircularProgressIndicator(Modifier.size(18.dp), strokeWidth = 2.dp)
                }
            }
            Spacer(Modifier.height(12.dp))
            OutlinedTextField(
                value = text,
                onValueChange = { if (it.length <= maxLength) text = it },
                modifier = Modifier.fillMaxWidth(),
                enabled = !saving,
                placeholder = { Text(stringResource(placeholderRes)) },
                singleLine = true,
                shape = RoundedCornerShape(10.dp)
            )
            Spacer(Modifier.height(8.dp))
            Text(
                stringResource(hintRes),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall
            )
            Spacer(Modifier.height(10.dp))
            // Enabled only when the trimmed draft differs from the stored value and no save for
            // this field is running.
            Button(
                onClick = { onValueChange(text) },
                modifier = Modifier.fillMaxWidth(),
                enabled = hasChanges && !saving,
                shape = appButtonShape
            ) { Text(stringResource(R.string.factory_save)) }
        }
    }
}

@Composable
private fun CountryCard(
    code: String?,
    saving: Boolean,
    onSelected: (String?) -> Unit,
) {
    // No key, so the open or closed state of the dialog survives recreation no matter which code
    // is shown.
    var expanded by rememberSaveable { mutableStateOf(false) }
    // Null when no code is set, which makes the button show the choose-country placeholder in a
    // dimmer color.
    val label = countryLabel(code)
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        shape = RoundedCornerShape(14.dp),
        color = MaterialTheme.colorScheme.surface,
        border = BorderStroke(1.dp, SettingCardBorder)
    ) {
        Column(Modifier.padding(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    stringResource(R.string.factory_field_country),
                    modifier = Modifier.weight(1f),
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.SemiBold
                )
                if (saving) {
                    CircularProgressIndicator(Modifier.size(18.dp), strokeWidth = 2.dp)
                }
            }
            Spacer(Modifier.height(12.dp))
            OutlinedButton(
                onClick = { expanded = true },
                modifier = Modifier.fillMaxWidth(),
                enabled = !saving,
                shape = RoundedCornerShape(10.dp),
                border = BorderStroke(1.dp, SettingPillBorder)
            ) {
                Text(
                    label ?: stringResource(R.string.factory_country_choose),
                    modifier = Modifier.weight(1f),
                    color = if (label == null) MaterialTheme.colorScheme.onSurfaceVariant
                    else MaterialTheme.colorScheme.onSurface
                )
                Icon(
                    Icons.Filled.ArrowDropDown,
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
            Spacer(Modifier.height(8.dp))
            Text(
                stringResource(R.string.factory_country_hint),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
    // The dialog is placed outside the card's Surface. A dismissal and a selection both close it;
    // a selection closes it first and then forwards the code.
    if (expanded) {
        CountryPickerDialog(
            code = code,
            onDismiss = { expanded = false },
            onSelected = {
                expanded = false
                onSelected(it)
            }
        )
    }
}

@Composable
private fun CountryPickerDialog(
    code: String?,
    onDismiss: () -> Unit,
    onSelected: (String?) -> Unit,
) {
    // The query lives only while the dialog is in composition, so each time the dialog opens it
    // starts empty and lists every country.
    var query by rememberSaveable { mutableStateOf("") }
    val all = rememberCountryOptions()
    // Filtering reruns on every recomposition, that is after each keystroke; a blank query keeps
    // all entries.
    val filtered = all.filter { it.matches(query) }
    // Normalized the same way as in countryLabel, so a stored " fr " still highlights the "FR"
    // row.
    val selectedCode = code?.trim()?.uppercase()
    // The confirm slot holds Cancel, which only dismisses and changes nothing.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.factory_country_cancel)) } },
        // Clearing is only offered when a country is currently set.
        dismissButton = if (selectedCode != null) {
            {
                // Sends null, which CountryCard turns into closing the dialog and calling
                // setCountryCode(null).
                TextButton(
                    onClick = {
                        onSelected(null)
                    }
                ) { Text(stringResource(R.string.factory_country_clear)) }
            }
        } else null,
        title = { Text(stringResource(R.string.factory_field_country)) },
        text = {
            Column {
                OutlinedTextField(
                    value = query,
                    onValueChange = { query = it },
                    modifier = Modifier.fillMaxWidth(),
                    placeholder = { Text("\uD83D\uDD0D  ${stringResource(R.string.factory_country_search)}") },
                    singleLine = true,
                    shape = RoundedCornerShape(10.dp)
                )
                Spacer(Modifier.height(8.dp))
                if (filtered.isEmpty()) {
                    Text(
                        stringResource(R.string.factory_country_no_match),
                        modifier = Modifier.padding(vertical = 12.dp),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall
                    )
                } else {
                    // The height is capped at 320dp so a long list scrolls inside the dialog. Rows
                    // are keyed by ISO code, which is unique, so each row keeps its own item state
                    // while the filter changes.
                    LazyColumn(modifier = Modifier.heightIn(max = 320.dp)) {
                        items(filtered, key = { it.code }) { c ->
                            val isSelected = selectedCode == c.code
                            Surface(
                                onClick = { onSelected(c.code) },
                                modifier = Modifier.fillMaxWidth(),
                                color = if (isSelected) MaterialTheme.colorScheme.primary.copy(alpha = 0.08f)
                                else MaterialTheme.colorScheme.surface
                            ) {
                                Row(
                                    modifier = Modifier.padding(horizontal = 12.dp, vertical = 12.dp),
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    // Rows show the name and the code in brackets, without the
                                    // flag that appears in the card's label.
                                    Text(
                                        "${c.name} (${c.code})",
                                        modifier = Modifier.weight(1f),
                                        fontWeight = if (isSelected) FontWeight.SemiBold else FontWeight.Normal
                                    )
                                    if (isSelected) {
                                        Icon(
                                            Icons.Filled.CheckCircle,
                                            contentDescription = null,
                                            tint = MaterialTheme.colorScheme.primary,
                                            modifier = Modifier.size(18.dp)
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    )
}

@Composable
private fun ConfiguredBanner(settings: FactorySettings) {
    // The count comes from configuredFieldCount, and total is compared against it.
    val configured = configuredFieldCount(settings)
    // Number of settings fields shown on this screen.
    val total = 8
    // Uses >= so the banner turns complete once the count reaches total. With 6 set, the string
    // gets 6 and 8 and the missing-field line is shown.
    val fullyConfigured = configured >= total
    // Lists the null fields in the order of the cards. A field stored as an empty string is not
    // null, so it is not listed here.
    val missing = buildList {
        if (settings.factoryName == null) add(stringResource(R.string.factory_field_factory_name))
        if (settings.facilityNumber == null) add(stringResource(R.string.factory_field_facility_number))
        if (settings.countryCode == null) add(stringResource(R.string.factory_field_country))
        if (settings.workerType == null) add(stringResource(R.string.factory_field_worker_type))
        if (settings.paymentBasis == null) add(stringResource(R.string.factory_field_payment_basis))
        if (settings.weeklyWorkingHours == null) add(stringResource(R.string.factory_field_weekly_working_hours))
        if (settings.ageConfirmation == null) add(stringResource(R.string.factory_field_age_confirmation))
        if (settings.employmentContract == null) add(stringResource(R.string.factory_field_employment_contract))
    }
    val bg = if (fullyConfigured) BannerCompleteBg else BannerIncompleteBg
    val fg = if (fullyConfigured) BannerCompleteFg else BannerIncompleteFg
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        shape = RoundedCornerShape(12.dp),
        color = bg,
        border = BorderStroke(1.dp, fg)
    ) {
        Row(
            modifier = Modifier.padding(14.dp),
            verticalAlignment = Alignment.Top
        ) {
            Icon(
                imageVector = if (fullyConfigured) Icons.Filled.CheckCircle else Icons.Filled.Info,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = fg
            )
            Spacer(Modifier.width(10.dp))
            Column {
                Text(
                    if (fullyConfigured) stringResource(R.string.factory_banner_all_configured)
                    else stringResource(R.string.factory_banner_configured, configured, total),
                    color = fg,
                    style = MaterialTheme.typography.bodySmall
                )
                // The missing-field line appears only while the banner is incomplete.
                if (!fullyConfigured) {
                    Spacer(Modifier.height(2.dp))
                    Text(
                        stringResource(
                            R.string.factory_banner_still_to_set,
                            missing.joinToString(", ")
                        ),
                        color = fg,
                        style = MaterialTheme.typography.labelSmall
                    )
                }
            }
        }
    }
}

/**
 * Single-choice field drawn as a row of pills. A pill is selected when value equals its option
 * value exactly, so a null value or one not in options selects no pill. Tapping the already
 * selected pill calls onSelected again.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun SettingCard(
    labelRes: Int,
    options: List<OptionEntry<String>>,
    value: String?,
    saving: Boolean,
    onSelected: (String) -> Unit,
) {
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        shape = RoundedCornerShape(14.dp),
        color = MaterialTheme.colorScheme.surface,
        border = BorderStroke(1.dp, SettingCardBorder)
    ) {
        Column(Modifier.padding(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    stringResource(labelRes),
                    modifier = Modifier.weight(1f),
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.SemiBold
                )
                if (saving) {
                    CircularProgressIndicator(Modifier.size(18.dp), strokeWidth = 2.dp)
                }
            }
            Spacer(Modifier.height(12.dp))
            // FlowRow wraps pills onto extra lines when the card is too narrow.
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                options.forEach { option ->
                    SettingPill(
                        labelRes = option.labelRes,
                        selected = (value == option.value),
                        enabled = !saving,
                        onClick = { onSelected(option.value) }
                    )
                }
            }
        }
    }
}

/**
 * A selected pill is filled with the primary color and has no border; an unselected pill is
 * outlined. Pills are disabled while their field is saving.
 */
@Composable
private fun SettingPill(
    labelRes: Int,
    selected: Boolean,
    enabled: Boolean,
    onClick: () -> Unit,
) {
    // The Int argument is a percentage, and 50 percent makes both ends fully rounded.
    Surface(
        onClick = onClick,
        enabled = enabled,
        shape = RoundedCornerShape(50),
        color = if (selected) MaterialTheme.colorScheme.primary
        else MaterialTheme.colorScheme.surface,
        contentColor = if (selected) MaterialTheme.colorScheme.onPrimary
        else MaterialTheme.colorScheme.onSurfaceVariant,
        border = if (selected) null else BorderStroke(1.dp, SettingPillBorder)
    ) {
        Text(
            stringResource(labelRes),
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 10.dp),
            style = MaterialTheme.typography.bodyMedium,
            fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal
        )
    }
}

// ---- option lists -----------------------------------------------------------

private fun workerTypeOptions() = listOf(
    OptionEntry("contracted", R.string.factory_value_contracted),
    OptionEntry("piece_rate", R.string.factory_value_piece_rate_worker),
    OptionEntry("informal", R.string.factory_value_informal),
)

/**
 * In each OptionEntry the first argument is the value sent to the setter and compared with
 * settings, and the second is the label resource. piece_rate appears in both this list and the
 * worker-type list, each with its own label.
 */
private fun paymentBasisOptions() = listOf(
    OptionEntry("hourly", R.string.factory_value_hourly),
    OptionEntry("piece_rate", R.string.factory_value_piece_rate_payment),
    OptionEntry("monthly_fixed", R.string.factory_value_monthly_fixed),
)

/**
 * These values are upper-case codes, unlike the first two lists; the match is exact, so case
 * matters. UNKNOWN appears in three lists, but each list belongs to a different field.
 */
private fun weeklyHoursOptions() = listOf(
    OptionEntry("LEQ_40HRS", R.string.factory_value_leq_40hrs),
    OptionEntry("BTW_41_48HRS", R.string.factory_value_btw_41_48hrs),
    OptionEntry("GT_48HRS", R.string.factory_value_gt_48hrs),
    OptionEntry("UNKNOWN", R.string.factory_value_hours_unknown),
)

private fun ageConfirmationOptions() = listOf(
    OptionEntry("18PLUS_ONLY", R.string.factory_value_18plus_only),
    OptionEntry("MIXED", R.string.factory_value_mixed),
    OptionEntry("UNKNOWN", R.string.factory_value_age_unknown),
)

private fun employmentContractOptions() = listOf(
    OptionEntry("YES_FORMAL", R.string.factory_value_yes_formal),
    OptionEntry("NO_CONTRACT", R.string.factory_value_no_contract),
    OptionEntry("UNKNOWN", R.string.factory_value_contract_unknown),
)

/**
 * Maps an error kind to a message resource. Network, Unauthorized, Forbidden and Unknown reuse
 * login or accounts strings; only Validation uses a factory-specific message.
 */
fun errorMessageRes(kind: FactorySettingsErrorKind): Int = when (kind) {
    FactorySettingsErrorKind.Network -> R.string.login_error_network
    FactorySettingsErrorKind.Unauthorized -> R.string.accounts_error_unauthorized
    FactorySettingsErrorKind.Forbidden -> R.string.accounts_error_forbidden
    FactorySettingsErrorKind.Validation -> R.string.factory_save_error
    FactorySettingsErrorKind.Unknown -> R.string.login_error_unknown
}
