/*
 * Exposes the view model as a no-argument function, so every call forwards to backToScan.
 */
package com.example.dpp_lite_mobile.ui.qctask

// Bound reference to QcTaskReviewViewModel.backToScan
internal class BackToScanReference(private val viewModel: QcTaskReviewViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.backToScan()
    }
}
