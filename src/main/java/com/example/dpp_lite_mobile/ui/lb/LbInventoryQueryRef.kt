/*
 * Forwards each query string passed in to the view model's setQuery.
 */
package com.example.dpp_lite_mobile.ui.lb

internal class LbInventoryQueryRef(private val vm: LbInventoryViewModel) : (String) -> Unit {
    override fun invoke(query: String) = vm.setQuery(query)
}
