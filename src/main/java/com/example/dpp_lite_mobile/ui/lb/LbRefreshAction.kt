package com.example.dpp_lite_mobile.ui.lb

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Binds refresh to one view model so callers get a plain () -> Unit.
 */
internal class LbRefreshAction(viewModel: LbLayeringViewModel) : FunctionReferenceImpl(0, viewModel, LbLayeringViewModel::class.java, "refresh", "refresh()V", 0), () -> Unit {
    override fun invoke() {
        (receiver as LbLayeringViewModel).refresh()
    }
}
