/*
 * Lazy-list item renderer over child job details: invoking it with an index draws that item's
 * ChildJobCard with the shared product string.
 */
package com.example.dpp_lite_mobile.ui.workschedule

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.example.dpp_lite_mobile.network.FgbWorkJobItemDetailDto

class JobDetailItemContent(
    private val items: List<FgbWorkJobItemDetailDto>,
    private val product: String,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        ChildJobCard(items[index], product)
    }
}
