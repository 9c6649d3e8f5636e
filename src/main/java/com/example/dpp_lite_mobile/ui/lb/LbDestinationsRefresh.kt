/*
 * Refresh callback that casts its receiver to LbDestinationsViewModel and calls refresh().
 */
package com.example.dpp_lite_mobile.ui.lb

internal class LbDestinationsRefresh(private val receiver: Any?) : Function0<Unit> {
    override fun invoke() = (this.receiver as LbDestinationsViewModel).refresh()
}
