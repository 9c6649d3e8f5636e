/*
 * Callback that selects an item for its history view by writing the item's id into shared Compose
 * state.
 */
package com.example.dpp_lite_mobile.ui.myitems

import androidx.compose.runtime.MutableState

import com.example.dpp_lite_mobile.network.MyItemDto

class HistoryCallback(
    private val item: MyItemDto,
    private val historyItemId: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        // Composables that read historyItemId recompose after this write.
        historyItemId.value = item.id
    }
}
