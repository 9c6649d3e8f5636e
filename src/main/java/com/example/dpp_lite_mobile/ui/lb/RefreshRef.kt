package com.example.dpp_lite_mobile.ui.lb

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound reference to refresh(); receiver must be an LbInventoryViewModel, else invoke throws.
 */
internal class RefreshRef(receiver: Any) :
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
