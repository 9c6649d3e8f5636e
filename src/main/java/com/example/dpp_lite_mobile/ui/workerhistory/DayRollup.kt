/*
 * Pairs one calendar date with a list of history task records.
 */
package com.example.dpp_lite_mobile.ui.workerhistory

import com.example.dpp_lite_mobile.network.HistoryTaskDto
import java.time.LocalDate

internal data class DayRollup(
    val date: LocalDate,
    val tasks: List<HistoryTaskDto>,
)
