package com.example.dpp_lite_mobile.ui.lb

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound reference to setQuery; invoke throws ClassCastException unless the receiver is an
 * LbInventoryViewModel.
 */
internal class LbInventoryQueryRef(receiver: Any) :
    FunctionReferenceImpl(
        1,
        receiver,
        LbInventoryViewModel::class.java,
        "setQuery",
        "setQuery(Ljava/lang/String;)V",
        0
    ),
    Function1<String, Unit> {
    override fun invoke(p1: String) {
        (this.receiver as LbInventoryViewModel).setQuery(p1)
    }
}
