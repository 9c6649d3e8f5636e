/*
 * Closed set of four attendance UI states; only Content carries data, an AttendanceDto plus a busy
 * flag that defaults to false.
 */
package com.example.dpp_lite_mobile.ui.attendance

import com.example.dpp_lite_mobile.network.AttendanceDto

sealed interface AttendanceUiState {
    data object Loading : AttendanceUiState
    data object Hidden : AttendanceUiState
    data object LoadError : AttendanceUiState
    data class Content(val attendance: AttendanceDto, val busy: Boolean = false) : AttendanceUiState
}
