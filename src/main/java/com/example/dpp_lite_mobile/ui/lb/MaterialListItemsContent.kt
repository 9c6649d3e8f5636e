/*
 * Renders one request row card by lazy-list index, with a click that opens that row's detail.
 */
package com.example.dpp_lite_mobile.ui.lb

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.example.dpp_lite_mobile.network.LbMaterialRequestRowDto

internal class MaterialListItemsContent(
    private val items: List<LbMaterialRequestRowDto>,
    private val vm: LbMaterialViewModel,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val row = items[index]
        // Remembered per vm and row, so the click lambda is rebuilt only when either changes.
        val onClick = remember(vm, row) { { vm.openDetail(row.id) } }
        RequestRowCard(row, onClick)
    }
}
