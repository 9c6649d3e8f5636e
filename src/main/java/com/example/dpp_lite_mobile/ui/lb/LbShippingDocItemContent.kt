/*
 * Renders one list row by index as a shipping-document card. Tapping the card asks the view model
 * to load that document's detail.
 */
package com.example.dpp_lite_mobile.ui.lb

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.example.dpp_lite_mobile.network.LbShippingDocSummaryDto

internal class LbShippingDocItemContent(
    private val items: List<LbShippingDocSummaryDto>,
    private val vm: LbShippingDocViewModel,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // An index outside items throws IndexOutOfBoundsException.
        val doc = items[index]
        ShippingDocCard(doc) { vm.openDetail(doc.id) }
    }
}
