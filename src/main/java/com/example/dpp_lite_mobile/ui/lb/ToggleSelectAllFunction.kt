package com.example.dpp_lite_mobile.ui.lb

import kotlin.jvm.internal.FunctionReferenceImpl

/** Bound reference to [LbBartackViewModel.toggleSelectAll]. */
private class ToggleSelectAllFunction(vm: Any?) :
    () -> Unit,
    FunctionReferenceImpl(0, vm, LbBartackViewModel::class.java, "toggleSelectAll", "toggleSelectAll()V", 0) {
    /**
     * The receiver is the vm given to the constructor; anything other than LbBartackViewModel
     * throws ClassCastException here.
     */
    override fun invoke() {
        (receiver as LbBartackViewModel).toggleSelectAll()
    }
}
