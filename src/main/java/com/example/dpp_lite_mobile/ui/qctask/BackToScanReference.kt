package com.example.dpp_lite_mobile.ui.qctask

import kotlin.jvm.internal.FunctionReferenceImpl

// Bound reference to QcTaskReviewViewModel.backToScan
internal class BackToScanReference(viewModel: QcTaskReviewViewModel) :
    FunctionReferenceImpl(0, viewModel, QcTaskReviewViewModel::class.java, "backToScan", "backToScan()V", 0),
    () -> Unit {
    /**
     * Reads the held view model when called and forwards to its backToScan.
     */
    override fun invoke() {
        ((receiver as QcTaskReviewViewModel)::backToScan)()
    }
}
