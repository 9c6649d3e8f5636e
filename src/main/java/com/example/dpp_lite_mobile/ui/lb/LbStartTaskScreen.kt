/*
 * Opens a QR scanner as soon as the screen appears, hands the scanned text to the view model, then
 * lists the loaded bundle's tasks so the user can select and start them. Rendering is driven by
 * the collected view model state, and three effects react to it: one reopens the scanner whenever
 * no bundle is loaded and nothing is pending, one shows a result toast and closes once a started
 * count appears, and one shows and consumes errors. Back, row taps, select all and start call back
 * into the view model, and a cancelled scan closes the screen.
 */
package com.example.dpp_lite_mobile.ui.lb

import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.dpp_lite_mobile.R
import com.example.dpp_lite_mobile.ui.scan.PortraitCaptureActivity
import com.journeyapps.barcodescanner.ScanContract
import com.journeyapps.barcodescanner.ScanOptions

/**
 * Scans a bundle QR code, lets the user pick the bundle's tasks and starts them.
 */
@Composable
fun LbStartTaskScreen(onClose: () -> Unit, vm: LbStartTaskViewModel = viewModel()) {
    // Every new state emitted by the view model triggers recomposition and re-evaluates the keys
    // of the effects below.
    val uiState by vm.state.collectAsState()
    val context = androidx.compose.ui.platform.LocalContext.current
    // Set while the scanner is open so the effect does not launch it a second time.
    val cameraPending = remember { mutableStateOf(false) }
    // The pending flag is cleared before branching so the scan effect can run again. Null contents
    // means the scanner was left without a result, so the screen closes instead of reopening it.
    val scanLauncher = rememberLauncherForActivityResult(ScanContract()) { result ->
        cameraPending.value = false
        val raw = result.contents
        if (raw == null) onClose() else vm.onScanned(raw)
    }
    // The label is resolved here during composition because stringResource cannot be called from
    // launchScan, which runs inside an effect.
    val cancelLabel = stringResource(R.string.lb_assign_cancel_scan)

    // The flag is set before launching, so the effect re-keyed by that change sees it as true and
    // does not open a second scanner.
    fun launchScan() {
        cameraPending.value = true
        val options = ScanOptions().apply {
            setDesiredBarcodeFormats(ScanOptions.QR_CODE)
            setBeepEnabled(true)
            setOrientationLocked(true)
            setCaptureActivity(PortraitCaptureActivity::class.java)
            // The cancel label reaches the portrait capture activity as an intent extra.
            addExtra("dpp_cancel_label", cancelLabel)
        }
        scanLauncher.launch(options)
    }

    // Keyed on the bundle, the scanning flag and the camera flag, so going back from a loaded
    // bundle (reset) or a failed load, even one that ends before a frame has seen it run, reopens
    // the scanner without leaving the screen.
    androidx.compose.runtime.LaunchedEffect(uiState.bundle, uiState.scanning, cameraPending.value) {
        // On first composition the bundle is null, scanning is false and nothing is pending, so
        // the scanner opens. The flag then turns true, and the re-keyed effect skips. While
        // scanning is true the condition stays false until the load ends.
        if (uiState.bundle == null && !uiState.scanning && !cameraPending.value) launchScan()
    }
    // A null startedCount means nothing has been started yet, and the effect then does nothing.
    androidx.compose.runtime.LaunchedEffect(uiState.startedCount) {
        uiState.startedCount?.let { started ->
            // A different message when the auto-started count differs from the started count.
            val msg = if (uiState.autoStartedCount == started) {
                context.getString(R.string.lb_start_done, started)
            } else {
                context.getString(
                    R.string.lb_start_done_partial,
                    started,
                    uiState.autoStartedCount,
                )
            }
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
            // The toast is built from the context rather than the composition, so it stays visible
            // after onClose leaves the screen.
            onClose()
        }
    }
    // This fires only when the error value changes, so a repeat of an identical error shows again
    // only if the state's error changes in between.
    androidx.compose.runtime.LaunchedEffect(uiState.error) {
        uiState.error?.let {
            Toast.makeText(context, startErrorRes(it), Toast.LENGTH_LONG).show()
            vm.consumeError()
        }
    }

    // The back arrow behaves in two ways. With a bundle loaded it calls reset, so the scan effect
    // can reopen the scanner. Otherwise it closes the screen.
    Scaffold(
        containerColor = com.example.dpp_lite_mobile.ui.common.qcPageBackground,
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.lb_start_title)) },
                navigationIcon = {
                    IconButton(onClick = { if (uiState.bundle != null) vm.reset() else onClose() }) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                    }
                },
                colors = androidx.compose.material3.TopAppBarDefaults.topAppBarColors(containerColor = com.example.dpp_lite_mobile.ui.common.qcPageBackground),
            )
        },
    ) { padding ->
        Box(modifier = Modifier.fillMaxSize().padding(padding)) {
            when {
                // This check comes first, so the task list is hidden behind a spinner while a
                // start request is submitting, even with a bundle loaded.
                uiState.scanning || uiState.submitting -> {
                    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator()
                    }
                }
                // With no bundle and no load running, the scanner is open or about to open, and a
                // spinner fills the screen behind it.
                uiState.bundle == null -> {
                    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator()
                    }
                }
                else -> {
                    Column(
                        modifier = Modifier.fillMaxSize(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        Column(modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp)) {
                            // The else branch is reached only when the bundle is non-null in this
                            // state snapshot, which the !! uses rely on.
                            Text(
                                text = uiState.bundle!!.bundleId,
                                style = MaterialTheme.typography.titleMedium,
                                fontWeight = FontWeight.Bold,
                                fontFamily = FontFamily.Monospace,
                            )
                            // listOfNotNull drops a missing title or PO number, while the piece
                            // count is always present. For example, a null title with PO "A1"
                            // gives "A1  ·  " followed by the pieces text.
                            val subtitle = listOfNotNull(
                                uiState.bundle!!.workScheduleTitle,
                                uiState.bundle!!.workSchedulePoNumber,
                                stringResource(R.string.lb_assign_bundle_pcs, uiState.bundle!!.bundlePcs),
                            ).joinToString("  ·  ")
                            Text(
                                text = subtitle,
                                style = MaterialTheme.typography.bodySmall,
                                color = com.example.dpp_lite_mobile.ui.common.qcMutedText,
                            )
                        }
                        // With no tasks, only the message is shown, and there is no select-all row
                        // or start button.
                        if (uiState.tasks.isEmpty()) {
                            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                                Text(
                                    text = stringResource(R.string.lb_assign_no_tasks),
                                    modifier = Modifier.padding(horizontal = 24.dp),
                                    color = com.example.dpp_lite_mobile.ui.common.qcMutedText,
                                )
                            }
                        } else {
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(horizontal = 16.dp),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                Text(
                                    text = stringResource(
                                        R.string.lb_assign_selected,
                                        uiState.selectedTaskIds.size,
                                    ),
                                    color = com.example.dpp_lite_mobile.ui.common.qcMutedText,
                                    style = MaterialTheme.typography.bodyMedium,
                                    modifier = Modifier.weight(1f),
                                )
                                // Whether this selects or clears every task is decided in the view
                                // model.
                                TextButton(onClick = vm::toggleSelectAll) {
                                    Text(stringResource(R.string.lb_assign_select_all))
                                }
                            }
                            LazyColumn(
                                modifier = Modifier.weight(1f),
                                contentPadding = PaddingValues(start = 16.dp, end = 16.dp, top = 4.dp, bottom = 12.dp),
                                verticalArrangement = Arrangement.spacedBy(8.dp),
                            ) {
                                // Keying rows by task id keeps each row's identity when the list
                                // or the selection changes.
                                items(uiState.tasks, key = { it.id }) { task ->
                                    LbBundleTaskRow(
                                        task,
                                        task.id in uiState.selectedTaskIds,
                                        null,
                                        { vm.toggleTask(task.id) },
                                    )
                                }
                            }
                            // The button stays disabled until at least one task is selected. The
                            // outcome then arrives through startedCount or error.
                            Button(
                                onClick = vm::start,
                                enabled = uiState.selectedTaskIds.isNotEmpty(),
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(horizontal = 16.dp)
                                    .height(48.dp),
                                shape = com.example.dpp_lite_mobile.ui.theme.appButtonShape,
                            ) {
                                Text(stringResource(R.string.lb_start_submit))
                            }
                            Spacer(modifier = Modifier.height(16.dp))
                        }
                    }
                }
            }
        }
    }
}

/**
 * This is an expression when with no else, so every error kind must be listed here before the code
 * compiles. The network and unknown cases reuse the login screen's messages.
 */
private fun startErrorRes(error: LbStartTaskError): Int = when (error) {
    LbStartTaskError.BundleNotFound -> R.string.lb_assign_error_bundle_not_found
    LbStartTaskError.InvalidTasks -> R.string.lb_start_error_invalid_tasks
    LbStartTaskError.Network -> R.string.login_error_network
    LbStartTaskError.Unknown -> R.string.login_error_unknown
}
