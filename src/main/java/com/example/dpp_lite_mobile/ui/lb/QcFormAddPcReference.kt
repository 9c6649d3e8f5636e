/*
 * Function object that calls addPc on the given view model when invoked.
 */
package com.example.dpp_lite_mobile.ui.lb

internal class QcFormAddPcReference(
    private val receiver: LbQcFailedViewModel,
) : () -> Unit {
    override fun invoke() = receiver.addPc()
}
