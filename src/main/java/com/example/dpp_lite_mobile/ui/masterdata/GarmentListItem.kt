/*
 * Renders one garment row in a lazy list, looking the garment up by index and binding the edit and
 * delete callbacks to that specific garment.
 */
package com.example.dpp_lite_mobile.ui.masterdata

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.example.dpp_lite_mobile.network.GarmentSummaryDto

@Composable
fun LazyItemScope.GarmentListItem(
    items: List<GarmentSummaryDto>,
    index: Int,
    onEdit: (GarmentSummaryDto) -> Unit,
    onDelete: (GarmentSummaryDto) -> Unit,
) {
    val garment = items[index]
    GarmentRow(
        garment,
        { onEdit(garment) },
        { onDelete(garment) },
    )
}
