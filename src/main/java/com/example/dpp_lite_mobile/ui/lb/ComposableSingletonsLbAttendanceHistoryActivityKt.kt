/*
 * Holds the attendance-history screen's small pieces: its title, a back arrow, an adjust icon,
 * left and right chevrons and a retry label. Icons that act as buttons carry spoken descriptions
 * from string resources, while the chevrons stay unlabeled and muted.
 */
package com.example.dpp_lite_mobile.ui.lb

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.ChevronLeft
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.EditCalendar
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.example.dpp_lite_mobile.R
import com.example.dpp_lite_mobile.ui.common.qcMutedText

@Composable
internal fun LbAttendanceHistoryTitle() {
    Text(stringResource(R.string.lb_att_history_title))
}

@Composable
internal fun LbAttendanceHistoryBackIcon() {
    Icon(
        Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = stringResource(R.string.back),
    )
}

/**
 * The adjust icon is described by the adjustment screen's title string, telling screen-reader
 * users where it leads.
 */
@Composable
internal fun LbAttendanceHistoryAdjustIcon() {
    Icon(
        Icons.Filled.EditCalendar,
        contentDescription = stringResource(R.string.lb_att_adjust_title),
    )
}

@Composable
internal fun LbAttendanceHistoryChevronLeftIcon() {
    // A null content description makes accessibility services skip the chevron, and qcMutedText
    // tints it to match muted text; the right chevron below follows the same pattern.
    Icon(
        Icons.Filled.ChevronLeft,
        contentDescription = null,
        tint = qcMutedText,
    )
}

@Composable
internal fun LbAttendanceHistoryChevronRightIcon() {
    Icon(
        Icons.Filled.ChevronRight,
        contentDescription = null,
        tint = qcMutedText,
    )
}

/**
 * Being a RowScope extension, this label can only be placed inside row-scoped content, and it
 * reuses the factory_retry string.
 */
@Composable
internal fun RowScope.LbAttendanceHistoryRetryText() {
    Text(stringResource(R.string.factory_retry))
}
