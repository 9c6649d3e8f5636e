package com.example.dpp_lite_mobile.ui.calendar

import com.example.dpp_lite_mobile.network.WorkerTodayJobDto

/**
 * Immutable UI state for the worker in-day calendar screen.
 */
data class WorkerTodayUiState(
    val date: String? = null,
    val jobs: List<WorkerTodayJobDto> = emptyList(),
    val isLoading: Boolean = false,
    val error: CalendarErrorKind? = null,
)
