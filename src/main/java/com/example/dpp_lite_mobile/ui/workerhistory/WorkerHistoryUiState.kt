/*
 * Immutable snapshot of what the worker-history screens show. Each tab and the detail sheet gets a
 * group of filters, a loading flag, fetched data and a nullable WhError, and the view model
 * replaces the whole snapshot through copy.
 */
package com.example.dpp_lite_mobile.ui.workerhistory

import com.example.dpp_lite_mobile.network.DailyAccountRow
import com.example.dpp_lite_mobile.network.MonthlyAccountRow
import com.example.dpp_lite_mobile.network.WorkerHistoryOverview
import com.example.dpp_lite_mobile.network.WorkerHistoryRow
import com.example.dpp_lite_mobile.network.WorkerHistorySummary
import java.time.LocalDate
import java.time.YearMonth

/**
 * Date filters default to the device's current day and month when the instance is built. All three
 * roles start at "worker", the first entry of WORKER_HISTORY_ROLES. dailyFetchedAt stays 0 until a
 * daily load succeeds.
 */
data class WorkerHistoryUiState(
    // Overview
    val overviewLoading: Boolean = false,
    val overview: WorkerHistoryOverview? = null,
    val overviewError: WhError? = null,

    // Daily
    val dailyDate: LocalDate = LocalDate.now(),
    val dailyRole: String = "worker",
    val dailyLoading: Boolean = false,
    val dailyRows: List<DailyAccountRow> = emptyList(),
    val dailyError: WhError? = null,
    val dailyFetchedAt: Long = 0L,

    // Monthly
    val monthlyYm: YearMonth = YearMonth.now(),
    val monthlyRole: String = "worker",
    val monthlyLoading: Boolean = false,
    val monthlyRows: List<MonthlyAccountRow> = emptyList(),
    val monthlyError: WhError? = null,

    // Details
    val detailsRole: String = "worker",
    val workersLoading: Boolean = false,
    val workers: List<WorkerHistoryRow> = emptyList(),
    val workersError: WhError? = null,

    // Detail
    val detailLoading: Boolean = false,
    val detailSummary: WorkerHistorySummary? = null,
    val detailError: WhError? = null,
    val detailWorker: WorkerHistoryRow? = null,
)
