/*
 * Exposes the view model's refresh as a plain no-argument function value.
 */
package com.example.dpp_lite_mobile.ui.lb

/**
 * 绑定到视图模型的刷新回调。
 */
internal class LbShippingDocRefreshAction(private val viewModel: LbShippingDocViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.refresh()
    }
}
