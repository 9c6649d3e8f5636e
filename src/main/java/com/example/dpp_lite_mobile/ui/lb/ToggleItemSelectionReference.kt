package com.example.dpp_lite_mobile.ui.lb

import kotlin.jvm.internal.FunctionReferenceImpl

@Suppress("unused")
internal class ToggleItemSelectionReference(
    receiver: Any?,
) : FunctionReferenceImpl(
    1,
    receiver,
    LbTasksViewModel::class.java,
    "toggleItemSelection",
    "toggleItemSelection(Ljava/lang/String;)V",
    0,
),
    (String) -> Unit {
    /**
     * Arity 1 matches toggleItemSelection(String); any other receiver makes the cast throw.
     */
    override fun invoke(itemId: String) = (receiver as LbTasksViewModel).toggleItemSelection(itemId)
}
