/*
 * Builds one bundle card per LazyColumn index, sending that card's piece count, cutting table and
 * removal events to the view model or the supplied removal callback.
 */
package com.example.dpp_lite_mobile.ui.lb

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * バンドル分批 LazyColumn items(...) 의 항목 빌더.
 */
class LbLayeringBundleItem(
    private val itemsList: List<LbBundleDraft>,
    private val vm: LbLayeringViewModel,
    private val onRemoveBundle: (LbBundleDraft) -> Unit
) {

    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        val b = itemsList[index]
        // The shown number prefers bundleNumber and falls back to position, so a bundle with
        // bundleNumber 0 at index 2 shows 3.
        BundleCard(
            if (b.bundleNumber > 0) b.bundleNumber else index + 1,
            b,
            { vm.setBundlePcs(b.key, it) },
            { vm.setCuttingTableNo(b.key, it) },
            { onRemoveBundle(b) }
        )
    }
}
