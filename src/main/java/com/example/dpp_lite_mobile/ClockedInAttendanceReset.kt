package com.example.dpp_lite_mobile

import androidx.compose.runtime.MutableState

/**
 * Clears the attendance bypass once the user is clocked in.
 */
internal suspend fun resetAttendanceBypass(
    clockedIn: Boolean,
    attendanceBypassed: MutableState<Boolean>,
) {
    // When not clocked in, the bypass is left as it is; this function never sets it to true.
    if (!clockedIn) return

    attendanceBypassed.value = false
}
