package com.example.dpp_lite_mobile.ui.workerhistory

import com.example.dpp_lite_mobile.network.HistoryTaskDto
import java.time.LocalDate

/**
 * Tasks grouped under one calendar day; visible only in this file.
 */
private data class DayRollup(
    val date: LocalDate,
    val tasks: List<HistoryTaskDto>,
)
