/*
 * Snapshot of the admin attendance screen: a date range, the loaded rows with their progress and
 * error, the account list, and submit progress with its own separate error. Both dates default to
 * today, with nothing loaded.
 */
package com.example.dpp_lite_mobile.ui.lb

import com.example.dpp_lite_mobile.network.LbAccountDto
import com.example.dpp_lite_mobile.network.LbAdminAttendanceRowDto
import java.time.LocalDate

data class LbAdminAttUiState(
    val from: LocalDate = LocalDate.now(),
    val to: LocalDate = LocalDate.now(),
    val loading: Boolean = false,
    val loaded: Boolean = false,
    val rows: List<LbAdminAttendanceRowDto> = emptyList(),
    val loadError: LbAdminAttError? = null,
    val accounts: List<LbAccountDto> = emptyList(),
    val accountsLoading: Boolean = false,
    val submitting: Boolean = false,
    val actionError: LbAdminAttError? = null,
    val forcedClosedPrevious: Boolean? = null,
)
