/*
 * Passes each LocalDate it receives to viewModel.setTo, as a function value.
 */
package com.example.dpp_lite_mobile.ui.lb

import java.time.LocalDate

internal class LbAdminAttendanceSetToReference(private val viewModel: LbAdminAttendanceViewModel) : (LocalDate) -> Unit {
    override fun invoke(date: LocalDate) {
        viewModel.setTo(date)
    }
}
