/*
 * Zero-argument callable that asks the view model to load more rows.
 */
package com.example.dpp_lite_mobile.ui.lb

internal class LoadMoreRef(private val vm: LbInventoryViewModel) : () -> Unit {
    override fun invoke() = vm.loadMore()
}
