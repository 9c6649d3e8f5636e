package com.example.dpp_lite_mobile.ui.lb

import kotlin.jvm.internal.FunctionReferenceImpl

@Suppress("unused")
internal class MoveItemReference(
    receiver: Any?,
) : FunctionReferenceImpl(
    2,
    receiver,
    LbTasksViewModel::class.java,
    "moveItem",
    "moveItem(Ljava/lang/String;I)V",
    0,
),
    (String, Int) -> Unit {
    /**
     * Arity 2 matches moveItem's two parameters; any other receiver makes the cast throw.
     */
    override fun invoke(itemId: String, targetIndex: Int) = (receiver as LbTasksViewModel).moveItem(itemId, targetIndex)
}
