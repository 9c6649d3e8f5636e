/*
 * Picks the icon for a task type from one of two sources: a Material vector for QR scan, QC and
 * packing, or a drawable resource id for bartack and ironing. Each type gets a non-null result
 * from exactly one of the two functions, so callers try both.
 */
@file:JvmName("LbTaskTypeKt")

package com.example.dpp_lite_mobile.ui.lb

import androidx.annotation.DrawableRes
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Inventory2
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.material.icons.filled.Verified
import androidx.compose.ui.graphics.vector.ImageVector
import com.example.dpp_lite_mobile.R

fun materialIconFor(type: LbTaskType): ImageVector? = when (type) {
    // Types without a Material icon return null.
    LbTaskType.QR_SCAN_TRACKED -> Icons.Filled.QrCodeScanner
    LbTaskType.QC              -> Icons.Filled.Verified
    LbTaskType.PACKING         -> Icons.Filled.Inventory2
    else                       -> null
}

/**
 * Marks the returned Int as a drawable resource id for lint checks.
 */
@DrawableRes
fun drawableIconFor(type: LbTaskType): Int? = when (type) {
    LbTaskType.BARTACK -> R.drawable.ic_specialised_machine_work
    LbTaskType.IRONING -> R.drawable.ic_finishing_work
    else               -> null
}
