/*
 * Runs the flow for adding PCs to a bundle found by QR code. The ZXing ScanContract launcher opens
 * a portrait capture activity and hands the scanned text to LbAddPcsViewModel.onScanned. The
 * screen reads everything else from model.state. LaunchedEffects react to its fields: one
 * relaunches the camera, and others show toasts for success, errors and over-limit rejections,
 * then clear the one-shot fields through consume calls. The local cameraPending flag fills the gap
 * between launching the camera and getting its result, when state alone would look idle.
 */
package com.example.dpp_lite_mobile.ui.lb

import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.dpp_lite_mobile.R
import com.example.dpp_lite_mobile.network.LbBundleDto
import com.example.dpp_lite_mobile.ui.common.qcCardBorder
import com.example.dpp_lite_mobile.ui.common.qcCardFill
import com.example.dpp_lite_mobile.ui.common.qcMutedText
import com.example.dpp_lite_mobile.ui.common.qcPageBackground
import com.example.dpp_lite_mobile.ui.common.qcStrongText
import com.example.dpp_lite_mobile.ui.scan.PortraitCaptureActivity
import com.example.dpp_lite_mobile.ui.theme.appButtonShape
import com.journeyapps.barcodescanner.ScanContract
import com.journeyapps.barcodescanner.ScanIntentResult
import com.journeyapps.barcodescanner.ScanOptions

/** Screen that scans a bundle QR code and adds PCs to that bundle. */
@Composable
fun LbAddPcsScreen(onClose: () -> Unit, model: LbAddPcsViewModel = viewModel()) {
    val state by model.state.collectAsState()
    val context = LocalContext.current
    // True from launchScan until the scan result arrives. In that window the bundle is null and
    // scanning is false, so without this flag the scanner effect would launch a second camera.
    val cameraPending = remember { mutableStateOf(false) }
    // A null contents means the user cancelled the camera, so the whole screen closes instead of
    // reopening the scanner. The flag is cleared first, so a lookup that fails can trigger a fresh
    // launch through the effect.
    val scanLauncher = rememberLauncherForActivityResult(ScanContract()) { result ->
        cameraPending.value = false
        val contents = result.contents
        if (contents == null) {
            onClose()
        } else {
            model.onScanned(contents)
        }
    }
    // Resolved here because launchScan is not composable and cannot call stringResource itself.
    val cancelLabel = stringResource(R.string.lb_assign_cancel_scan)

    // Keyed on the bundle, the lookup flag and the camera flag, so this runs on first entry, again
    // whenever the bundle goes back to null (for example after reset()), and after a lookup ends
    // without a bundle, even one that ends before a frame has seen it run.
    LaunchedEffect(state.bundle, state.scanning, cameraPending.value) {
        if (state.bundle == null && !state.scanning && !cameraPending.value) launchScan(scanLauncher, cameraPending, cancelLabel)
    }
    // A non-null addedPcs marks a finished submit. The count and addedToBundleNumber fill the
    // toast, and the screen then closes, so the field is never consumed.
    LaunchedEffect(state.addedPcs) {
        state.addedPcs?.let {
            Toast.makeText(
                context,
                context.getString(R.string.lb_addpcs_done, it, state.addedToBundleNumber),
                Toast.LENGTH_LONG,
            ).show()
            onClose()
        }
    }
    // The error is shown once and then cleared by consumeError. Clearing it reruns this effect
    // with null, which does nothing, so a later error with the same value still shows.
    LaunchedEffect(state.error) {
        state.error?.let { err ->
            Toast.makeText(context, addPcsErrorRes(err), Toast.LENGTH_LONG).show()
            model.consumeError()
        }
    }
    // Holds the available count the model reported when the amount was too large. For example, 5
    // becomes the argument of the exceeds message, and consumeRejection clears it so the toast
    // appears only once.
    LaunchedEffect(state.rejectedAvailable) {
        state.rejectedAvailable?.let { available ->
            Toast.makeText(context, context.getString(R.string.lb_addpcs_error_exceeds, available), Toast.LENGTH_LONG).show()
            model.consumeRejection()
        }
    }

    // The back arrow on a loaded bundle calls reset(), which nulls the bundle, and the scanner
    // effect then reopens the camera. With no bundle, the arrow closes the screen.
    Scaffold(
        containerColor = qcPageBackground,
        topBar = {
            TopAppBar(
                colors = TopAppBarDefaults.topAppBarColors(containerColor = qcPageBackground),
                title = { Text(stringResource(R.string.lb_addpcs_title)) },
                navigationIcon = {
                    IconButton(onClick = { if (state.bundle != null) model.reset() else onClose() }) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.back))
                    }
                },
            )
        },
    ) { padding ->
        Box(modifier = Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.TopStart) {
            // Branch order matters. Scanning and submitting come first, so a submit in progress
            // shows a spinner even though a bundle is loaded. A null bundle outside a lookup is
            // the wait for the camera result.
            when {
                state.scanning || state.submitting -> Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }
                state.bundle == null -> Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }
                else -> AddPcsForm(state, model)
            }
        }
    }
}

/**
 * Sets the pending flag before launching, so the flag is already true when the effect's keys next
 * change. Only QR codes are accepted and orientation stays locked. The cancel label travels as an
 * intent extra for the capture activity.
 */
private fun launchScan(
    launcher: androidx.activity.compose.ManagedActivityResultLauncher<ScanOptions, ScanIntentResult>,
    pending: MutableState<Boolean>,
    label: String,
) {
    pending.value = true
    launcher.launch(
        ScanOptions().apply {
            setDesiredBarcodeFormats(ScanOptions.QR_CODE)
            setBeepEnabled(true)
            setOrientationLocked(true)
            setCaptureActivity(PortraitCaptureActivity::class.java)
            addExtra("dpp_cancel_label", label)
        },
    )
}

@Composable
private fun AddPcsForm(state: LbAddPcsUiState, model: LbAddPcsViewModel) {
    // state.bundle is a property of another class, so it cannot be smart-cast. The caller's when
    // already keeps the null case from reaching this point.
    val bundle = state.bundle ?: return
    Column(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // Bundle summary (read-only).
        Column(modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp)) {
            Text(
                text = bundle.bundleId,
                color = qcStrongText,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily.Monospace,
                style = MaterialTheme.typography.titleMedium,
            )
            // Null parts are dropped. A title with no PO number shows only the title, and if both
            // are null the line is empty.
            val sub = listOfNotNull(bundle.workScheduleTitle, bundle.workSchedulePoNumber).joinToString("  ·  ")
            Text(text = sub, color = qcMutedText, style = MaterialTheme.typography.bodySmall)
        }
        Card(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
            colors = CardDefaults.cardColors(containerColor = qcCardFill),
            elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
            border = BorderStroke(1.dp, qcCardBorder),
        ) {
            Column(modifier = Modifier.padding(12.dp)) {
                // Break the count down when QC failures or added PCs have touched the bundle;
                // plain value otherwise.
                val pcsValue = if (bundle.qcFailedPcsCount == 0 && bundle.pcsAddedCount == 0) {
                    "${bundle.effectivePcs}"
                } else {
                    // The arguments go in the order effective, QC-failed, added. For example, 40,
                    // 2 and 5 fill the breakdown, while 0 failed and 0 added shows just "40".
                    stringResource(
                        R.string.lb_addpcs_pcs_breakdown,
                        bundle.effectivePcs,
                        bundle.qcFailedPcsCount,
                        bundle.pcsAddedCount,
                    )
                }
                SummaryRow(R.string.lb_addpcs_current_pcs, pcsValue)
                // The available count comes from the view model state, not from the bundle DTO.
                // The amount hint below uses the same number.
                SummaryRow(R.string.lb_addpcs_available, state.available.toString())
            }
        }
        Spacer(modifier = Modifier.height(16.dp))

        // With an empty pool, the amount field and submit button are not rendered at all, so no
        // submit is possible from this state.
        if (state.poolEmpty) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text(
                    text = stringResource(R.string.lb_addpcs_pool_empty),
                    modifier = Modifier.padding(horizontal = 24.dp),
                    color = qcMutedText,
                )
            }
        } else {
            // Holds the raw text as typed. setAmount decides what gets stored, and canSubmit,
            // computed in the model, gates the button.
            OutlinedTextField(
                value = state.amount,
                onValueChange = { model.setAmount(it) },
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp).heightIn(min = 56.dp),
                label = { Text(stringResource(R.string.lb_addpcs_field_amount)) },
                supportingText = { Text(stringResource(R.string.lb_addpcs_field_hint, state.available)) },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                singleLine = true,
                shape = RoundedCornerShape(10.dp),
            )
            // The weight fills the leftover height of the column, which pins the submit button
            // near the bottom of the screen.
            Spacer(modifier = Modifier.weight(1f))
            Button(
                onClick = { model.submit() },
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp).height(48.dp),
                enabled = state.canSubmit,
                shape = appButtonShape,
            ) {
                Text(stringResource(R.string.lb_addpcs_submit))
            }
            Spacer(modifier = Modifier.height(16.dp))
        }
    }
}

@Composable
private fun SummaryRow(label: Int, value: String) {
    // The label's weight takes all spare width, so the value sits flush at the right edge of the
    // card.
    Row(modifier = Modifier.fillMaxWidth().padding(vertical = 3.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(
            text = stringResource(label),
            modifier = Modifier.weight(1f),
            color = qcMutedText,
            style = MaterialTheme.typography.bodyMedium,
        )
        Text(
            text = value,
            color = qcStrongText,
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}

/**
 * This when has no else branch, so it only compiles while it covers every LbAddPcsError case.
 * Several cases reuse strings from the login, assign and accounts screens.
 */
private fun addPcsErrorRes(error: LbAddPcsError): Int = when (error) {
    LbAddPcsError.BundleNotFound -> R.string.lb_assign_error_bundle_not_found
    LbAddPcsError.Network -> R.string.login_error_network
    LbAddPcsError.Validation -> R.string.lb_accounts_error_validation
    LbAddPcsError.InvalidAmount -> R.string.lb_addpcs_error_invalid_amount
    LbAddPcsError.Unknown -> R.string.login_error_unknown
}
