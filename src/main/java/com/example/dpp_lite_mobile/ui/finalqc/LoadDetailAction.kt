/*
 * Zero-argument callback that triggers the view model's loadDetail.
 */
package com.example.dpp_lite_mobile.ui.finalqc

internal class LoadDetailAction(
    private val receiver: FinalQcViewModel
) : () -> Unit {
    override fun invoke() = receiver.loadDetail()
}
