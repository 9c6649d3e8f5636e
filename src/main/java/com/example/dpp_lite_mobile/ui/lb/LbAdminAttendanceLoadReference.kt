/*
 * Wraps viewModel.load as a no-argument function value, calling it on each invoke.
 */
package com.example.dpp_lite_mobile.ui.lb

internal class LbAdminAttendanceLoadReference(private val viewModel: LbAdminAttendanceViewModel) : Function0<Unit> {
    override fun invoke() {
        viewModel.load();
    }
}
