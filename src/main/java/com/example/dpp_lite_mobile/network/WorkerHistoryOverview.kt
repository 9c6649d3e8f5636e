/*
 * Carries a serializable worker-history summary of job, task and QC counts, clock and pause
 * averages, and wages by payment type.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so any key missing from the input decodes as zero, an empty list,
 * null or AccountsByRole() instead of failing.
 */
@Serializable
data class WorkerHistoryOverview(
    val accounts: AccountsByRole = AccountsByRole(),
    val completedParentJobs: Int = 0,
    val completedChildItems: Int = 0,
    val completedTasks: Int = 0,
    val everDelayedParentJobs: Int = 0,
    val everQcFailedParentJobs: Int = 0,
    val topQcFailedTasks: List<TopQcFailedTask> = emptyList(),
    val avgTasksPerWorkerPerActiveDay: Double = 0.0,
    val avgClockInHhmm: String? = null,
    val avgClockOutHhmm: String? = null,
    val totalPauseSeconds: Double = 0.0,
    val avgOvertimeSeconds: Double = 0.0,
    val wagesByPaymentType: List<WageByPaymentType> = emptyList(),
)
