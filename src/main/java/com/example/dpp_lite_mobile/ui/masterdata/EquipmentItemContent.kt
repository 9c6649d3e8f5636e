/*
 * Renders the equipment row for one lazy-list index. It binds that row's edit and delete callbacks
 * to the item at the index.
 */
package com.example.dpp_lite_mobile.ui.masterdata

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.example.dpp_lite_mobile.network.FgbEquipmentDto

internal class EquipmentItemContent(
    private val items: List<FgbEquipmentDto>,
    private val onEdit: (FgbEquipmentDto) -> Unit,
    private val onDelete: (FgbEquipmentDto) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Looks the item up by position, so index must lie within items. The lambdas capture this
        // element, not the index.
        val equipment = items[index]
        EquipmentRow(
            equipment = equipment,
            onEdit = { onEdit(equipment) },
            onDelete = { onDelete(equipment) },
        )
    }
}
