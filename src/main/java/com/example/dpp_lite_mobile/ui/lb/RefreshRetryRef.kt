package com.example.dpp_lite_mobile.ui.lb

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Also calls refresh(); the receiver must be an LbInventoryViewModel, or invoke throws.
 */
internal class RefreshRetryRef(receiver: Any) :
    FunctionReferenceImpl(
        0,
        receiver,
        LbInventoryViewModel::class.java,
        "refresh",
        "refresh()V",
        0
    ),
    Function0<Unit> {
    override fun invoke() {
        (this.receiver as LbInventoryViewModel).refresh()
    }
}
