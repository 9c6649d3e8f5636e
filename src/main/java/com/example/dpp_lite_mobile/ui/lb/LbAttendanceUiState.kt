/*
 * Holds the attendance screen's state as one immutable value: clock-in status, the current session
 * and pause, and the history list. The initial load, submitted actions and history each have their
 * own busy flag and error, so one can fail without clearing another.
 */
package com.example.dpp_lite_mobile.ui.lb

import com.example.dpp_lite_mobile.network.LbAttendanceHistorySessionDto
import com.example.dpp_lite_mobile.network.LbAttendancePauseDto
import com.example.dpp_lite_mobile.network.LbAttendanceSessionDto

/**
 * The defaults describe a screen that has not loaded yet and has no session, pause, errors or
 * history; each change is a new value made with copy().
 */
data class LbAttendanceUiState(
    val loaded: Boolean = false,
    val loading: Boolean = false,
    val clockedIn: Boolean = false,
    val session: LbAttendanceSessionDto? = null,
    val currentPause: LbAttendancePauseDto? = null,
    val loadError: LbAttendanceError? = null,
    val submitting: Boolean = false,
    val actionError: LbAttendanceError? = null,
    val event: LbAttendanceEvent? = null,
    val historyLoading: Boolean = false,
    val history: List<LbAttendanceHistorySessionDto> = emptyList(),
    val historyError: LbAttendanceError? = null,
) {
    /** Derived, not stored: paused whenever a current pause is present. */
    val isPaused: Boolean get() = currentPause != null
}
