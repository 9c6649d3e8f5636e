/*
 * Draws the row at a list index as a DestinationCard; its edit and delete actions write an Edit or
 * Delete entry for that destination into the shared dialog state.
 */
package com.example.dpp_lite_mobile.ui.lb

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.example.dpp_lite_mobile.network.LbDestinationDto

// Row content of the destination list; the edit/delete callbacks are remembered per destination.
class LbDestinationsItemContent(
    private val items: List<*>,
    private val dialog: MutableState<LbDestDialog?>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Any element that is not an LbDestinationDto throws ClassCastException here.
        val dest = items[index] as LbDestinationDto
        DestinationCard(
            dto = dest,
            onEdit = remember(dest) {
                { dialog.value = LbDestDialog.Edit(dest) }
            },
            onDelete = remember(dest) {
                { dialog.value = LbDestDialog.Delete(dest) }
            }
        )
    }
}
