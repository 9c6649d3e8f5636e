package com.example.dpp_lite_mobile.ui.workcontrol

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.runtime.Composable
import com.example.dpp_lite_mobile.R
import com.example.dpp_lite_mobile.ui.admin.DashboardCard
import com.example.dpp_lite_mobile.ui.admin.`ComposableSingletons$AdminHomeKt`

/** The dashboard's entry to work control: recording a worker's work on an item by its QR. */
@Composable
fun WorkControlCard(onClick: () -> Unit) {
    DashboardCard(
        icon = Icons.Filled.QrCodeScanner,
        titleRes = R.string.work_control_title,
        onClick = onClick,
        summary = `ComposableSingletons$AdminHomeKt`.workControlSummary,
    )
}
