/*
 * Zero-argument callable that calls the view model's refresh when invoked.
 */
package com.example.dpp_lite_mobile.ui.lb

internal class RefreshRef(private val vm: LbInventoryViewModel) : () -> Unit {
    override fun invoke() = vm.refresh()
}
