/*
 * Top-level composable lambdas supply the localized labels and icons for a calendar UI's buttons.
 * Each one reads a string resource when it composes. Button contents use a RowScope receiver and
 * render Text. Icon lambdas take no receiver and pass the string as the Icon's content
 * description. As top-level vals, each lambda is built once and shared by every caller.
 */
package com.example.dpp_lite_mobile.ui.calendar

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronLeft
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.example.dpp_lite_mobile.R

/**
 * The RowScope receiver matches the content slot of Material3 buttons, so this can be passed
 * directly as button content.
 */
val createJobButtonContent: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.create_job_button_label))
}

val activityButtonContent: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.activity_button_label))
}

val myHistoryButtonContent: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.my_history_button_label))
}

val qcCheckButtonContent: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.qc_check_button_label))
}

val scanStartJobButtonContent: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.scan_start_job_button))
}

/**
 * The string is the icon's content description, so accessibility services announce it in place of
 * a visible label.
 */
val previousMonthIcon: @Composable () -> Unit = {
    Icon(Icons.Filled.ChevronLeft, stringResource(R.string.calendar_month_prev))
}

/**
 * It uses the same refresh string as todayRefreshIcon, so changing that resource relabels both.
 */
val calendarRefreshIcon: @Composable () -> Unit = {
    Icon(Icons.Filled.Refresh, stringResource(R.string.calendar_refresh))
}

val nextMonthIcon: @Composable () -> Unit = {
    Icon(Icons.Filled.ChevronRight, stringResource(R.string.calendar_month_next))
}

val calendarRetryButtonContent: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.calendar_retry))
}
