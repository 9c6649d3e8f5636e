/*
 * Runs a shop-side QC screen where staff scan a garment's QR code and record a pass or fail,
 * observing a RetailQcViewModel state flow and calling back into the model for every action. A
 * chain of LaunchedEffects drives the camera: a counter starts the first scan, each result banner
 * shows for a fixed time before the next scan, and cancelling the scanner stops the chain until
 * the user restarts it. The centre area picks one panel from the state by priority, and the button
 * area below offers the matching actions. Fail goes through a reason dialog that asks for a second
 * press before submitting a blank reason.
 */
package com.example.dpp_lite_mobile.ui.retailqc

import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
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
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.dpp_lite_mobile.R
import com.example.dpp_lite_mobile.network.RetailQcPrecheckItemDto
import com.example.dpp_lite_mobile.ui.scan.PortraitCaptureActivity
import com.example.dpp_lite_mobile.ui.scan.extractUuidFromQr
import com.example.dpp_lite_mobile.ui.theme.appButtonShape
import com.journeyapps.barcodescanner.ScanContract
import com.journeyapps.barcodescanner.ScanIntentResult
import com.journeyapps.barcodescanner.ScanOptions
import kotlinx.coroutines.delay

/**
 * How long a result banner stays up before the auto-return effect consumes it and advances the
 * scan chain; 2_000 ms is two seconds.
 */
private const val RESULT_DISPLAY_MS = 2_000L

/**
 * Container colour of the Pass button.
 */
private val PassGreen = Color(0xFF2E7D32)
/**
 * Container colour of the Fail button and text colour of the Fail dialog's confirm label.
 */
private val FailRed = Color(0xFFC62828)

/** 店頭QC画面（店員動線）。 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RetailQcScreen(
    onClose: () -> Unit,
    model: RetailQcViewModel = viewModel(),
) {
    // Delegated read, so every use of state below sees the latest value and any new state
    // recomposes the screen.
    val state by model.state.collectAsState()
    // Held for the Toasts shown when a nav event closes the screen.
    val context = LocalContext.current

    // idle: スキャンがキャンセルされ、自動スキャン連鎖が止まっている状態。
    var scanNonce by remember { mutableIntStateOf(0) }
    var idle by remember { mutableStateOf(false) }
    // Whether FailReasonDialog is composed; closing it also discards the dialog's own empty-reason
    // warning state.
    var showFailDialog by remember { mutableStateOf(false) }
    // The Fail reason lives here rather than in the dialog, so the text typed survives
    // recomposition and is what submitFail finally receives.
    var failReason by remember { mutableStateOf("") }

    // Scanner result callback: a null contents means the user backed out, otherwise the raw text
    // is checked for a UUID before reaching the model.
    val scanLauncher = rememberLauncherForActivityResult(ScanContract()) { result ->
        val contents = result.contents
        if (contents == null) {
            // キャンセル時は自動スキャン連鎖を止める。
            idle = true
        } else {
            // A QR that extractUuidFromQr cannot parse becomes model.onInvalidQr() instead of a
            // scan, so the model can show the invalid-QR block.
            extractUuidFromQr(contents)?.let { model.onScanned(it) } ?: model.onInvalidQr()
        }
    }

    // スキャン連鎖: scanNonce の更新でカメラを起動し、結果表示の 2 秒後に
    // 再び nonce を進めて次のスキャンへ。idle 中は止まる。
    LaunchedEffect(Unit) { scanNonce++ }
    // Keyed on scanNonce, so each increment restarts this effect. It reads the nonce it was keyed
    // on: the first composition's 0 launches nothing, though the Unit effect has bumped the live
    // nonce to 1 in the same frame, so the effect keyed on 1 makes exactly one launch on entry.
    val nonce = scanNonce
    LaunchedEffect(nonce) {
        // Opens the camera only when nothing is pending: not cancelled, no scanned item, no result
        // banner, no block and no check in flight; otherwise the bump is ignored until a later
        // one.
        if (nonce > 0 && !idle &&
            state.scannedQrUuid == null &&
            state.lastResult == null &&
            state.blocked == null &&
            !state.checking
        ) {
            // The idle callback lets launchScan clear the cancelled flag before the camera opens.
            launchScan(scanLauncher, onIdleChange = { idle = it })
        }
    }

    // Result auto-return.
    LaunchedEffect(state.lastResult) {
        // Restarts whenever lastResult changes; if it changes or the screen leaves during the
        // delay, the coroutine is cancelled and neither consumeResult nor the nonce bump runs.
        if (state.lastResult != null) {
            delay(RESULT_DISPLAY_MS)
            // Removes the banner so that, once state updates, the chain effect's lastResult ==
            // null check can pass.
            model.consumeResult()
            // After a cancelled scan the banner still goes away, but no new scan starts until the
            // user presses the scan button.
            if (!idle) scanNonce++
        }
    }

    // Nav terminations.
    LaunchedEffect(state.nav) {
        // Both nav values end the screen: a long Toast with the matching message, then onClose().
        when (state.nav) {
            RetailNav.Forbidden -> {
                Toast.makeText(context, R.string.retail_qc_forbidden, Toast.LENGTH_LONG).show()
                onClose()
            }
            RetailNav.NoShopAssigned -> {
                Toast.makeText(context, R.string.retail_qc_no_shop, Toast.LENGTH_LONG).show()
                onClose()
            }
            null -> Unit
        }
        // The event is handed back to the model only after it has been acted on; a null nav does
        // nothing.
        if (state.nav != null) model.consumeNav()
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.retail_qc_title)) },
                navigationIcon = {
                    IconButton(onClick = onClose) {
                        Icon(
                            Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = stringResource(R.string.retail_qc_back),
                        )
                    }
                },
            )
        },
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Weight 1f gives this box all height left over by the buttons, so the panel stays
            // centred above them.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth(),
                contentAlignment = Alignment.Center,
            ) {
                // First match wins. For example, if a result and a block are both set, the banner
                // shows; a spinner hides everything while submitting or checking.
                when {
                    state.submitting || state.checking -> CircularProgressIndicator()
                    state.lastResult != null -> ResultBanner(
                        result = state.lastResult!!,
                        uuid = state.lastItemId,
                    )
                    // The report action is wired only for WrongShop; every other block gets a null
                    // onReport and thus no report button.
                    state.blocked != null -> BlockedPanel(
                        block = state.blocked!!,
                        expectedShopName = state.item?.shopName,
                        reporting = state.reporting,
                        onReport = if (state.blocked == RetailBlock.WrongShop) {
                            { model.reportWrongShop() }
                        } else {
                            null
                        },
                    )
                    // Rejudge is checked before scannedQrUuid, so an already judged item shows its
                    // current verdict instead of the decision prompt.
                    state.needsRejudgeConfirm -> AlreadyJudgedPanel(item = state.item)
                    // A scanned item with no block and no verdict yet waits for the staff member's
                    // explicit Pass or Fail.
                    state.scannedQrUuid != null -> DecisionPrompt(item = state.item)
                    else -> ScanPrompt()
                }
            }
            when {
                // Hidden while a submit is in flight, so the confirm button cannot be pressed
                // twice.
                state.needsRejudgeConfirm && !state.submitting -> {
                    // 判定済み品: 再判定を明示的に確認するか、スキャンを取り消す。
                    Button(
                        onClick = { model.confirmRejudge() },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(52.dp),
                        shape = appButtonShape,
                    ) { Text(stringResource(R.string.retail_qc_confirm_rejudge)) }
                    Spacer(Modifier.height(8.dp))
                    // Clears the scan and bumps the nonce; the chain effect then reopens the
                    // camera, unless the screen is idle after an earlier cancel.
                    TextButton(
                        onClick = {
                            model.clearScan()
                            scanNonce++
                        },
                    ) { Text(stringResource(R.string.retail_qc_clear_scan)) }
                }
                // Shown while the model awaits a verdict; Fail opens the dialog, Pass submits at
                // once.
                state.awaitingDecision -> {
                    // Pass / Fail の明示判定。Fail は理由入力ダイアログを経て送信する。
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.Top,
                    ) {
                        // Pre-filling from retailQcReason lets a rejudge edit the old reason; with
                        // no item or no reason the dialog starts empty.
                        Button(
                            onClick = {
                                // 既存の reason をダイアログに初期表示する。
                                failReason = state.item?.retailQcReason.orEmpty()
                                showFailDialog = true
                            },
                            modifier = Modifier
                                .weight(1f)
                                .height(52.dp),
                            shape = appButtonShape,
                            colors = ButtonDefaults.buttonColors(containerColor = FailRed),
                        ) { Text(stringResource(R.string.retail_qc_fail)) }
                        // Pass needs no reason, so it calls submitPass directly without any
                        // dialog.
                        Button(
                            onClick = { model.submitPass() },
                            modifier = Modifier
                                .weight(1f)
                                .height(52.dp),
                            shape = appButtonShape,
                            colors = ButtonDefaults.buttonColors(containerColor = PassGreen),
                        ) { Text(stringResource(R.string.retail_qc_pass)) }
                    }
                    Spacer(Modifier.height(8.dp))
                    // Same clear-and-rescan path as the rejudge cancel button, with a different
                    // label.
                    TextButton(
                        onClick = {
                            model.clearScan()
                            scanNonce++
                        },
                    ) { Text(stringResource(R.string.retail_qc_clear_scan_alt)) }
                }
                else -> {
                    // Manual scan calls launchScan directly rather than bumping the nonce, so it
                    // also works after a cancel has set idle, which the chain effect would refuse.
                    Button(
                        onClick = {
                            model.clearScan()
                            launchScan(scanLauncher, onIdleChange = { idle = it })
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(48.dp),
                        enabled = !state.submitting && !state.checking,
                        shape = appButtonShape,
                    ) {
                        Icon(Icons.Filled.QrCodeScanner, contentDescription = null)
                        Spacer(Modifier.width(8.dp))
                        Text(
                            stringResource(
                                if (idle || state.blocked != null) {
                                    R.string.retail_qc_scan_button
                                } else {
                                    R.string.retail_qc_scan_next
                                },
                            ),
                        )
                    }
                    Spacer(Modifier.height(8.dp))
                }
            }
        }
    }

    if (showFailDialog) {
        // onConfirm closes the dialog before submitting, so the spinner from the submitting state
        // is not covered by the dialog.
        FailReasonDialog(
            reason = failReason,
            onChange = { failReason = it },
            onDismiss = { showFailDialog = false },
            onConfirm = {
                showFailDialog = false
                model.submitFail(failReason)
            },
        )
    }
}

/**
 * idle を解除して、QR 専用・縦向き固定の ZXing スキャナを起動する。
 */
private fun launchScan(
    launcher: ManagedActivityResultLauncher<ScanOptions, ScanIntentResult>,
    onIdleChange: (Boolean) -> Unit,
) {
    // Clearing idle first means that if this scan is cancelled the flag is set again by the
    // launcher callback, and a successful scan lets the chain continue.
    onIdleChange(false)
    // QR format only, with a beep, orientation locked and PortraitCaptureActivity as the capture
    // screen.
    val options = ScanOptions().apply {
        setDesiredBarcodeFormats(ScanOptions.QR_CODE)
        setBeepEnabled(true)
        setOrientationLocked(true)
        setCaptureActivity(PortraitCaptureActivity::class.java)
    }
    launcher.launch(options)
}

/** Fail の理由入力ダイアログ。空の理由は警告を一度挟んでから送信する（500 文字まで）。 */
@Composable
private fun FailReasonDialog(
    reason: String,
    onChange: (String) -> Unit,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
) {
    // 空 reason の警告を表示中かどうか。
    var showEmptyWarning by remember { mutableStateOf(false) }

    // Tapping outside or pressing back calls onDismiss, the same as Cancel, and leaves failReason
    // as typed.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            // 非空なら即提出。空なら先に警告を表示し、もう一度押すと提出する。
            val isEmpty = reason.isBlank()
            TextButton(onClick = {
                when {
                    // isBlank treats whitespace as empty. For example, "  " first shows the
                    // warning, and a second press submits; once the warning shows it stays, so
                    // later presses always submit.
                    isEmpty && !showEmptyWarning -> showEmptyWarning = true
                    else -> onConfirm()
                }
            }) {
                Text(
                    stringResource(
                        when {
                            // The label changes with the same condition as the click, so the
                            // button text tells the user whether this press will warn or submit.
                            isEmpty && !showEmptyWarning -> R.string.retail_qc_reason_confirm
                            else -> R.string.retail_qc_reason_submit
                        },
                    ),
                    color = FailRed,
                )
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text(stringResource(R.string.retail_qc_cancel)) }
        },
        title = { Text(stringResource(R.string.retail_qc_reason_dialog_title)) },
        text = {
            Column {
                // 空 reason の警告。
                if (showEmptyWarning) {
                    // Shown above the field once the first press on a blank reason has been
                    // intercepted.
                    Text(
                        stringResource(R.string.retail_qc_reason_empty_confirm),
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                    Spacer(Modifier.height(12.dp))
                }

                // An edit that would exceed RETAIL_QC_REASON_MAX_LENGTH is dropped whole rather
                // than cut, so an over-long paste leaves the old text unchanged; the field grows
                // from 3 to 6 visible lines.
                OutlinedTextField(
                    value = reason,
                    onValueChange = { v -> if (v.length <= RETAIL_QC_REASON_MAX_LENGTH) onChange(v) },
                    modifier = Modifier.fillMaxWidth(),
                    placeholder = { Text(stringResource(R.string.retail_qc_reason_placeholder)) },
                    singleLine = false,
                    maxLines = 6,
                    minLines = 3,
                    shape = androidx.compose.foundation.shape.RoundedCornerShape(10.dp),
                )
            }
        },
    )
}

/**
 * Idle prompt shown when no item, block, result or work is pending.
 */
@Composable
private fun ScanPrompt() {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(
            imageVector = Icons.Filled.QrCodeScanner,
            contentDescription = null,
            tint = MaterialTheme.colorScheme.primary,
            modifier = Modifier.size(64.dp),
        )
        Spacer(Modifier.height(12.dp))
        Text(
            text = stringResource(R.string.retail_qc_scan_hint),
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}

/** 明示判定前の商品サマリーと判定の案内。 */
@Composable
private fun DecisionPrompt(item: RetailQcPrecheckItemDto?) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Icon(
            imageVector = Icons.Filled.CheckCircle,
            contentDescription = null,
            tint = MaterialTheme.colorScheme.primary,
            modifier = Modifier.size(56.dp),
        )
        Spacer(Modifier.height(12.dp))
        // ItemSummary draws nothing when item is null, so the hint then sits right under the icon.
        ItemSummary(item)
        // Width 0.8f keeps the centred hint from running edge to edge.
        Text(
            text = stringResource(R.string.retail_qc_decide_hint),
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center,
            modifier = Modifier.fillMaxWidth(0.8f),
        )
    }
}

/** 商品ID（等幅）と品名・サイズ。 */
@Composable
private fun ItemSummary(item: RetailQcPrecheckItemDto?) {
    // A null item produces no output at all, including no trailing spacer.
    if (item == null) return
    if (item.itemId.isNotBlank()) {
        Text(
            item.itemId,
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.Bold,
            fontFamily = FontFamily.Monospace,
        )
    }
    // Blank parts are skipped before joining. For example, alias "Shirt" with size "M" gives
    // "Shirt · M", while a blank size gives just "Shirt".
    val sub = listOf(item.garmentAlias, item.garmentSize)
        .filter { it.isNotBlank() }
        .joinToString(" · ")
    if (sub.isNotEmpty()) {
        Text(
            sub,
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
    // Spacer separates the summary from whatever the caller places below it.
    Spacer(Modifier.height(12.dp))
}

/**
 * スキャン後・提出前のブロック表示。ブロック別の文言を出し、WrongShop では
 * 店舗名があれば表示する。
 */
@Composable
private fun BlockedPanel(
    block: RetailBlock,
    expectedShopName: String?,
    reporting: Boolean = false,
    onReport: (() -> Unit)? = null,
) {
    // WrongShop and the error blocks get their own colour pairs; the else branch covers
    // ItemNotFound, InvalidQr and NotShipped. fg is also the report button's colour.
    val (bg, fg) = when (block) {
        RetailBlock.WrongShop -> Color(0xFFFFF9C4) to Color(0xFF8D6E00)
        RetailBlock.NetworkError, RetailBlock.UnknownError ->
            Color(0xFFF9DEDC) to Color(0xFF410E0B)
        else -> Color(0xFFE0E0E0) to Color(0xFF616161)
    }
    // This when has no else, so it must name every RetailBlock value.
    val msg = when (block) {
        RetailBlock.WrongShop ->
            if (!expectedShopName.isNullOrBlank()) {
                stringResource(R.string.retail_qc_blocked_wrong_shop_named, expectedShopName)
            } else {
                stringResource(R.string.retail_qc_result_wrong_shop)
            }
        RetailBlock.ItemNotFound -> stringResource(R.string.retail_qc_result_item_not_found)
        RetailBlock.InvalidQr -> stringResource(R.string.retail_qc_result_invalid_qr)
        RetailBlock.NotShipped -> stringResource(R.string.retail_qc_result_not_shipped)
        RetailBlock.NetworkError -> stringResource(R.string.retail_qc_result_network)
        RetailBlock.UnknownError -> stringResource(R.string.retail_qc_result_error)
    }
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = androidx.compose.foundation.shape.RoundedCornerShape(12.dp),
        color = bg,
    ) {
        Column(
            modifier = Modifier.padding(20.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Icon(
                imageVector = Icons.Filled.Info,
                contentDescription = null,
                tint = fg,
                modifier = Modifier.size(32.dp),
            )
            Spacer(Modifier.height(10.dp))
            Text(
                text = msg,
                style = MaterialTheme.typography.titleMedium,
                color = fg,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
            )
            // Present only when the caller passed onReport, which this screen does for WrongShop
            // alone.
            if (onReport != null) {
                Spacer(Modifier.height(16.dp))
                Button(
                    onClick = onReport,
                    enabled = !reporting,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(48.dp),
                    shape = appButtonShape,
                    colors = ButtonDefaults.buttonColors(containerColor = fg),
                ) {
                    // While reporting, the button is disabled and shows a small spinner in place
                    // of the label.
                    if (reporting) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(20.dp),
                            strokeWidth = 2.dp,
                            color = MaterialTheme.colorScheme.onPrimary,
                        )
                    } else {
                        Text(
                            stringResource(R.string.retail_qc_report_wrong_shop),
                            textAlign = TextAlign.Center,
                        )
                    }
                }
            }
        }
    }
}

/**
 * 判定済みの品について、現在の判定と既存の reason を表示する。
 */
@Composable
private fun AlreadyJudgedPanel(item: RetailQcPrecheckItemDto?) {
    // Only the string "pass" maps to the Pass label; any other status, or a null item, shows Fail.
    val status = when (item?.retailQcStatus) {
        "pass" -> R.string.retail_qc_pass
        else -> R.string.retail_qc_fail
    }
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        // 判定済みの品の情報を表示。
        ItemSummary(item)
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = androidx.compose.foundation.shape.RoundedCornerShape(12.dp),
            color = Color(0xFFFFF9C4),
        ) {
            Column(
                modifier = Modifier.padding(20.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    stringResource(R.string.retail_qc_already_judged, stringResource(status)),
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.SemiBold,
                    color = Color(0xFF8D6E00),
                    textAlign = TextAlign.Center,
                )
                // 既存 reason があれば表示。
                val reason = item?.retailQcReason
                // The earlier reason line appears only for a non-blank reason; the hint below
                // always shows.
                if (!reason.isNullOrBlank()) {
                    Spacer(Modifier.height(8.dp))
                    Text(
                        stringResource(R.string.retail_qc_previous_reason, reason),
                        style = MaterialTheme.typography.bodyMedium,
                        color = Color(0xFF8D6E00),
                        textAlign = TextAlign.Center,
                    )
                }
                Spacer(Modifier.height(6.dp))
                Text(
                    stringResource(R.string.retail_qc_already_judged_hint),
                    style = MaterialTheme.typography.bodyMedium,
                    color = Color(0xFF8D6E00),
                    textAlign = TextAlign.Center,
                )
            }
        }
    }
}

@Composable
private fun ResultBanner(result: RetailResult, uuid: String?) {
    // Each result maps to a background, text colour and message; InvalidRequest and UnknownError
    // share the generic error message.
    val (bg, fg, text) = when (result) {
        RetailResult.PassOk -> Triple(
            Color(0xFFC8E6C9),
            Color(0xFF1B5E20),
            R.string.retail_qc_result_pass,
        )
        RetailResult.FailOk -> Triple(
            Color(0xFFF9DEDC),
            Color(0xFFB71C1C),
            R.string.retail_qc_result_fail,
        )
        RetailResult.ReportOk -> Triple(
            Color(0xFFC8E6C9),
            Color(0xFF1B5E20),
            R.string.retail_qc_report_success,
        )
        RetailResult.ReportNotNeeded -> Triple(
            Color(0xFFE0E0E0),
            Color(0xFF616161),
            R.string.retail_qc_report_not_needed,
        )
        RetailResult.WrongShop -> Triple(
            Color(0xFFFFF9C4),
            Color(0xFF8D6E00),
            R.string.retail_qc_result_wrong_shop,
        )
        RetailResult.NotShipped -> Triple(
            Color(0xFFE0E0E0),
            Color(0xFF616161),
            R.string.retail_qc_result_not_shipped,
        )
        RetailResult.ItemNotFound -> Triple(
            Color(0xFFE0E0E0),
            Color(0xFF616161),
            R.string.retail_qc_result_item_not_found,
        )
        RetailResult.InvalidQr -> Triple(
            Color(0xFFE0E0E0),
            Color(0xFF616161),
            R.string.retail_qc_result_invalid_qr,
        )
        RetailResult.InvalidRequest -> Triple(
            Color(0xFFF9DEDC),
            Color(0xFF410E0B),
            R.string.retail_qc_result_error,
        )
        RetailResult.NetworkError -> Triple(
            Color(0xFFF9DEDC),
            Color(0xFF410E0B),
            R.string.retail_qc_result_network,
        )
        RetailResult.UnknownError -> Triple(
            Color(0xFFF9DEDC),
            Color(0xFF410E0B),
            R.string.retail_qc_result_error,
        )
    }
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = androidx.compose.foundation.shape.RoundedCornerShape(12.dp),
        color = bg,
    ) {
        Column(
            modifier = Modifier.padding(20.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = stringResource(text),
                style = MaterialTheme.typography.titleMedium,
                color = fg,
                fontWeight = FontWeight.SemiBold,
            )
            // The item id appears only under pass and fail confirmations, and only when non-blank;
            // report and error banners never show it.
            if ((result == RetailResult.PassOk || result == RetailResult.FailOk) &&
                !uuid.isNullOrBlank()
            ) {
                Spacer(Modifier.height(6.dp))
                Text(
                    text = uuid,
                    style = MaterialTheme.typography.bodyMedium,
                    color = fg,
                    fontFamily = FontFamily.Monospace,
                )
            }
        }
    }
}
