package com.example.dpp_lite_mobile.ui.scan

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.runtime.Composable
import com.journeyapps.barcodescanner.ScanContract
import com.journeyapps.barcodescanner.ScanOptions

/**
 * The app's QR scanner (portrait, QR codes only) for a screen: the returned action opens it, and a
 * scan hands on the id the QR holds, or [onInvalid] when it holds none. A cancelled scan does nothing.
 */
@Composable
fun rememberQrScanLauncher(cancelLabel: String, onScanned: (String) -> Unit, onInvalid: () -> Unit): () -> Unit {
    val launcher = rememberLauncherForActivityResult(ScanContract()) { result ->
        val contents = result.contents ?: return@rememberLauncherForActivityResult
        extractUuidFromQr(contents)?.let(onScanned) ?: onInvalid()
    }
    return {
        launcher.launch(
            ScanOptions()
                .setDesiredBarcodeFormats(ScanOptions.QR_CODE)
                .setOrientationLocked(true)
                .setCaptureActivity(PortraitCaptureActivity::class.java)
                .addExtra(PortraitCaptureActivity.EXTRA_CANCEL_LABEL, cancelLabel),
        )
    }
}
