package com.example.dpp_lite_mobile.ui.lb

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound reference to loadMore(); the receiver must be an LbInventoryViewModel, else invoke throws.
 */
internal class LoadMoreRef(receiver: Any) :
    FunctionReferenceImpl(
        0,
        receiver,
        LbInventoryViewModel::class.java,
        "loadMore",
        "loadMore()V",
        0
    ),
    Function0<Unit> {
    override fun invoke() {
        (this.receiver as LbInventoryViewModel).loadMore()
    }
}
