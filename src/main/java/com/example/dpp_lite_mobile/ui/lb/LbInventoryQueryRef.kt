package com.example.dpp_lite_mobile.ui.lb

internal class LbInventoryQueryRef(private val vm: LbInventoryViewModel) : (String) -> Unit {
    override fun invoke(p1: String) = vm.setQuery(p1)
}
