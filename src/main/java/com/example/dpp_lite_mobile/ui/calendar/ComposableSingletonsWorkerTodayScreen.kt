/*
 * These top-level composable lambdas hold labels and icons for a day view: Text contents for
 * RowScope button slots and icons described by localized strings. Every lambda resolves its string
 * at composition time, so it follows the current locale.
 */
package com.example.dpp_lite_mobile.ui.calendar

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.example.dpp_lite_mobile.R

/**
 * AutoMirrored picks an arrow that flips in right-to-left layouts, so back keeps pointing toward
 * the start edge.
 */
val backIcon: @Composable () -> Unit = {
    Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.calendar_back))
}

val pickDateButtonContent: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.available_schedule_pick_date))
}

val todayRefreshIcon: @Composable () -> Unit = {
    Icon(Icons.Filled.Refresh, stringResource(R.string.calendar_refresh))
}

val jobDetailButtonContent: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.job_detail_button))
}

val closeAttendanceSessionsButtonContent: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.attendance_sessions_close))
}

/**
 * Having no RowScope receiver lets this fit plain slots such as a dialog title.
 */
val myTasksDialogTitleContent: @Composable () -> Unit = {
    Text(stringResource(R.string.my_tasks_dialog_title))
}

val calendarCloseButtonContent: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.calendar_close))
}

/**
 * This shares its string with calendarRetryButtonContent.
 */
val todayRetryButtonContent: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.calendar_retry))
}
