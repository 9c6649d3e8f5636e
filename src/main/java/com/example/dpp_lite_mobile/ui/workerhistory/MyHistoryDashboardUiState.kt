/*
 * Holds the whole worker-history dashboard state in one immutable value with three independent
 * sections: a daily view keyed by a date, a monthly view keyed by a year-month, and a detail view
 * over a mode and an optional date range. Each section carries its own loading flag, results and
 * WhError, so one section can fail or reload while the others keep their data.
 */
package com.example.dpp_lite_mobile.ui.workerhistory

import com.example.dpp_lite_mobile.network.DailyAccountRow
import com.example.dpp_lite_mobile.network.EarningsDto
import com.example.dpp_lite_mobile.network.HistoryTaskDto
import com.example.dpp_lite_mobile.network.MonthlyAccountRow
import com.example.dpp_lite_mobile.network.WorkerHistorySummary
import java.time.LocalDate
import java.time.YearMonth

/**
 * The defaults describe a state with nothing loaded for today and the current month, with
 * dailyFetchedAt at 0 and detailMode set to "all".
 */
data class MyHistoryDashboardUiState(
    val dailyDate: LocalDate = LocalDate.now(),
    val dailyLoading: Boolean = false,
    val dailyRow: DailyAccountRow? = null,
    val dailyError: WhError? = null,
    val dailyLoaded: Boolean = false,
    val dailyFetchedAt: Long = 0L,
    val dailyTasks: List<HistoryTaskDto> = emptyList(),
    val dailyEarnings: List<EarningsDto> = emptyList(),
    val dailyTaskCount: Int = 0,
    val dailyPieceCount: Int = 0,

    val monthlyYm: YearMonth = YearMonth.now(),
    val monthlyLoading: Boolean = false,
    val monthlyRow: MonthlyAccountRow? = null,
    val monthlyError: WhError? = null,
    val monthlyLoaded: Boolean = false,
    val monthlyTasks: List<HistoryTaskDto> = emptyList(),

    val detailMode: String = "all",
    val detailFrom: LocalDate? = null,
    val detailTo: LocalDate? = null,
    val detailLoading: Boolean = false,
    val detailSummary: WorkerHistorySummary? = null,
    val detailError: WhError? = null,
)
