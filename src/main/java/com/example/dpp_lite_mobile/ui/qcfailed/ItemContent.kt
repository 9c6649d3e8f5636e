package com.example.dpp_lite_mobile.ui.qcfailed

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.example.dpp_lite_mobile.network.QcFailedItemDto

class ItemContent(
    private val items: List<Any?>,
    private val historyItemId: MutableState<String?>,
) {
    /**
     * Draws the card for the item at [index]; its action stores the item's id as the history item.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Every entry in items must be a QcFailedItemDto, or this cast throws.
        val dto = items[index] as QcFailedItemDto
        QcFailedItemCard(dto) {
            // Writing the state makes anything reading it recompose with this item's id.
            historyItemId.value = dto.itemId
        }
    }
}
