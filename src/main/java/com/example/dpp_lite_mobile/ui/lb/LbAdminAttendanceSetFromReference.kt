/*
 * Passes each LocalDate it receives to viewModel.setFrom, as a one-argument function value.
 */
package com.example.dpp_lite_mobile.ui.lb

import java.time.LocalDate

internal class LbAdminAttendanceSetFromReference(private val viewModel: LbAdminAttendanceViewModel) : (LocalDate) -> Unit {
    override fun invoke(date: LocalDate) {
        viewModel.setFrom(date)
    }
}
