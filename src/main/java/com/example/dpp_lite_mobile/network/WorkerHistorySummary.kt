/*
 * Holds a serializable summary of one worker's history over a date range, covering task and
 * QC-failure counts, hours, attendance, pause reasons and earnings.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so kotlinx.serialization treats each key as optional and decodes a
 * missing field as zero, an empty list, a default date range or a null worker instead of failing.
 */
@Serializable
data class WorkerHistorySummary(
    val worker: WorkerHistoryRow? = null,
    val dateRange: DetailDateRange = DetailDateRange(),
    val totalChildJobCount: Int = 0,
    val taskCountByWorkName: List<TaskCountByName> = emptyList(),
    val totalTaskCount: Int = 0,
    val qcFailedTaskCountByWorkName: List<TaskCountByName> = emptyList(),
    val totalQcFailedTaskCount: Int = 0,
    val netWorkingHours: Double = 0.0,
    val grossSessionHours: Double = 0.0,
    val daysAttended: Int = 0,
    val avgTasksPerDay: Double = 0.0,
    val pausedHours: Double = 0.0,
    val pauseReasons: List<PauseReasonCount> = emptyList(),
    val totalEarnings: List<CurrencyAmount> = emptyList(),
    val avgDailyEarnings: List<CurrencyAmount> = emptyList(),
)
