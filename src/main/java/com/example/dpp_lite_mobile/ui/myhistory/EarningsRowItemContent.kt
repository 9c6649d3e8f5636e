/*
 * Draws the list entry at an index as an EarningsCard.
 */
package com.example.dpp_lite_mobile.ui.myhistory

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.example.dpp_lite_mobile.network.EarningsDto

internal class EarningsRowItemContent(
    private val items: List<Any>,
) {
    @Composable
    fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // The cast throws ClassCastException if the item at index is not an EarningsDto.
        val dto = items[index] as EarningsDto
        EarningsCard(dto)
    }
}
