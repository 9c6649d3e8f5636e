package com.example.dpp_lite_mobile.ui.lb

import kotlin.jvm.internal.FunctionReferenceImpl

/** Bound reference to [LbBartackViewModel.confirm]. */
private class ConfirmFunction(vm: Any?) :
    () -> Unit,
    FunctionReferenceImpl(0, vm, LbBartackViewModel::class.java, "confirm", "confirm()V", 0) {
    /**
     * The cast fails with ClassCastException unless the receiver is an LbBartackViewModel.
     */
    override fun invoke() {
        (receiver as LbBartackViewModel).confirm()
    }
}
