/*
 * Acts as a bound reference to LbTasksViewModel.refresh. invoke casts the stored receiver, so a
 * receiver of any other type throws ClassCastException.
 */
package com.example.dpp_lite_mobile.ui.lb

import kotlin.jvm.internal.FunctionReferenceImpl

@Suppress("unused")
internal class RefreshReference(
    receiver: Any?,
) : FunctionReferenceImpl(
    0,
    receiver,
    LbTasksViewModel::class.java,
    "refresh",
    "refresh()V",
    0,
),
    () -> Unit {
    override fun invoke() = (receiver as LbTasksViewModel).refresh()
}
