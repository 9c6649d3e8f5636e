/*
 * Forwards each query string straight to the view model's setQuery.
 */
package com.example.dpp_lite_mobile.ui.lb

internal class LbTasksScreenSetQueryReference(private val vm: LbTasksViewModel) : (String) -> Unit {
    override fun invoke(query: String) = vm.setQuery(query)
}
