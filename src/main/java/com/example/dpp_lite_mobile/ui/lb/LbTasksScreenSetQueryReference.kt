package com.example.dpp_lite_mobile.ui.lb

import kotlin.jvm.internal.FunctionReferenceImpl

@Suppress("unused")
internal class LbTasksScreenSetQueryReference(
    receiver: Any?,
) : FunctionReferenceImpl(
    1,
    receiver,
    LbTasksViewModel::class.java,
    "setQuery",
    "setQuery(Ljava/lang/String;)V",
    0,
),
    (String) -> Unit {
    /**
     * Throws ClassCastException unless the receiver is an LbTasksViewModel.
     */
    override fun invoke(query: String) = (receiver as LbTasksViewModel).setQuery(query)
}
