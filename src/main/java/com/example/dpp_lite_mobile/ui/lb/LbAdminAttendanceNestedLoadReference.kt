/*
 * Like the other load wrapper, each invoke calls viewModel.load once.
 */
package com.example.dpp_lite_mobile.ui.lb

internal class LbAdminAttendanceNestedLoadReference(private val viewModel: LbAdminAttendanceViewModel) : Function0<Unit> {
    override fun invoke() {
        viewModel.load();
    }
}
