package com.example.dpp_lite_mobile.ui.lb

import kotlin.jvm.internal.FunctionReferenceImpl

@Suppress("unused")
internal class ToggleSelectAllItemsReference(
    receiver: Any?,
) : FunctionReferenceImpl(
    0,
    receiver,
    LbTasksViewModel::class.java,
    "toggleSelectAllItems",
    "toggleSelectAllItems()V",
    0,
),
    () -> Unit {
    /**
     * Arity 0 because toggleSelectAllItems takes no arguments; other receivers fail the cast.
     */
    override fun invoke() = (receiver as LbTasksViewModel).toggleSelectAllItems()
}
