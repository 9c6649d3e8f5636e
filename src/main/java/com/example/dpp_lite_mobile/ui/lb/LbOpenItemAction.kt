package com.example.dpp_lite_mobile.ui.lb

import com.example.dpp_lite_mobile.network.LbWorkScheduleItemSummaryDto

/**
 * Callback that opens the tapped schedule item by forwarding its summary to the view model's
 * openItem.
 */
internal class LbOpenItemAction(private val viewModel: LbLayeringViewModel) : (LbWorkScheduleItemSummaryDto) -> Unit {
    override fun invoke(item: LbWorkScheduleItemSummaryDto) {
        viewModel.openItem(item)
    }
}
