/*
 * Turns an ISO-8601 instant into a localized "time ago" label, choosing just now, minutes, hours
 * or days from its distance to the current time.
 */
package com.example.dpp_lite_mobile.ui.qcfailed

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.example.dpp_lite_mobile.R

import java.time.Duration
import java.time.Instant
import java.time.format.DateTimeParseException

/**
 * Относительное время по ISO-8601 строке. Если строка не разбирается,
 * возвращается как есть.
 */
@Composable
fun relativeTimeLabel(iso: String): String {
    val instant = try {
        Instant.parse(iso)
    } catch (e: DateTimeParseException) {
        return iso
    }
    // A future timestamp gives negative minutes and falls into "just now".
    val minutes = Duration.between(instant, Instant.now()).toMinutes()
    return when {
        minutes < 1 -> stringResource(R.string.rework_time_just_now)
        minutes < 60 -> stringResource(R.string.rework_time_minutes, minutes)
        // Units are truncated: 150 minutes shows 2 hours, 3000 minutes shows 2 days.
        minutes < 1440 -> stringResource(R.string.rework_time_hours, minutes / 60)
        else -> stringResource(R.string.rework_time_days, minutes / 1440)
    }
}
