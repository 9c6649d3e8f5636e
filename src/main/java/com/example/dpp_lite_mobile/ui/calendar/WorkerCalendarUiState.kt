/*
 * Holds what the calendar screen shows: the month, a loading flag, that month's jobs and an
 * optional error kind.
 */
package com.example.dpp_lite_mobile.ui.calendar

import com.example.dpp_lite_mobile.network.CalendarJobDto
import java.time.YearMonth

data class WorkerCalendarUiState(
    val yearMonth: YearMonth = YearMonth.now(),
    val isLoading: Boolean = false,
    val jobs: List<CalendarJobDto> = emptyList(),
    val error: CalendarErrorKind? = null
)
