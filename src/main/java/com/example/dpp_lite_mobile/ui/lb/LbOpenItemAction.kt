package com.example.dpp_lite_mobile.ui.lb

import com.example.dpp_lite_mobile.network.LbWorkScheduleItemSummaryDto
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound to one view model; each call forwards the tapped schedule item to that view model's
 * openItem.
 */
internal class LbOpenItemAction(viewModel: LbLayeringViewModel) : FunctionReferenceImpl(1, viewModel, LbLayeringViewModel::class.java, "openItem", "openItem(Lcom/example/dpp_lite_mobile/network/LbWorkScheduleItemSummaryDto;)V", 0), (LbWorkScheduleItemSummaryDto) -> Unit {
    override fun invoke(item: LbWorkScheduleItemSummaryDto) {
        (receiver as LbLayeringViewModel).openItem(item)
    }
}
