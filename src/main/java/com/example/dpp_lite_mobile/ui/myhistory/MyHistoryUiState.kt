/*
 * Holds the history screen's date range, loading flags, completed counts, earnings, tasks and
 * error as one immutable value.
 */
package com.example.dpp_lite_mobile.ui.myhistory

import com.example.dpp_lite_mobile.network.EarningsDto
import com.example.dpp_lite_mobile.network.HistoryTaskDto
import java.time.LocalDate

data class MyHistoryUiState(
    val from: LocalDate = LocalDate.now().minusDays(6),
    val to: LocalDate = LocalDate.now(),
    val isLoading: Boolean = false,
    val loaded: Boolean = false,
    val completedTaskCount: Int = 0,
    val completedPieceCount: Int = 0,
    val earnings: List<EarningsDto> = emptyList(),
    val tasks: List<HistoryTaskDto> = emptyList(),
    val error: MyHistoryErrorKind? = null,
)
