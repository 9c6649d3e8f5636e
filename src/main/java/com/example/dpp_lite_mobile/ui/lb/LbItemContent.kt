package com.example.dpp_lite_mobile.ui.lb

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.example.dpp_lite_mobile.network.LbWorkScheduleDto

/**
 * Item content of the schedule list: renders the schedule at [index] as a card
 * that opens items through the view model.
 */
class LbItemContent(
    private val items: List<LbWorkScheduleDto>,
    private val vm: LbLayeringViewModel,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val dto = items[index]
        // Remembered per view model, so recomposition keeps handing the card the same callback
        // instead of a new instance.
        val onOpen = remember(vm) { ::LbOpenItemAction.invoke(vm) }
        ScheduleCard(dto, onOpen)
    }
}
